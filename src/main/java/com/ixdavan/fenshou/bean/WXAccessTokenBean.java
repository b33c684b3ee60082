/*
 * Holds the single openid field of a parsed reply, read-only after parsing.
 */
package com.ixdavan.fenshou.bean;

/**
 * Reply of WeChat's sns/oauth2/access_token; only openid is read.
 */
public class WXAccessTokenBean {

    private String openid;

    public String getOpenid() {
        return openid;
    }
}
