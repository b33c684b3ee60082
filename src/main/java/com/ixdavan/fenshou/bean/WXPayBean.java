/*
 * Response holder that nests its parameters under data.result; timestamp maps to an int, while
 * appid, partnerid, prepayid, noncestr and sign stay strings.
 */
package com.ixdavan.fenshou.bean;

/**
 * 充值封装
 */

public class WXPayBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public ResultBean result;

        public static class ResultBean {

            public String appid;
            public String partnerid;
            public String prepayid;
            public int timestamp;
            public String noncestr;
            public String sign;
        }
    }
}
