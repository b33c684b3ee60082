/*
 * Response holder whose data carries a single ws_url string.
 */
package com.ixdavan.fenshou.bean;

public class WSurlBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String ws_url;
    }
}
