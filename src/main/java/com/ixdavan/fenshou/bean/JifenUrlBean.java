/*
 * A response holder whose data carries one url string, alongside code and msg.
 */
package com.ixdavan.fenshou.bean;

public class JifenUrlBean {

    public int code;
    public String msg;
    public DataBean data;



    public static class DataBean {

        public String url;

    }
}
