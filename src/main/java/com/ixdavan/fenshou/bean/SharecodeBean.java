/*
 * A response holder whose data carries three strings, mycode, message and sharecode, alongside
 * code and msg.
 */
package com.ixdavan.fenshou.bean;

public class SharecodeBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String mycode;
        public String message;
        public String sharecode;
    }

}
