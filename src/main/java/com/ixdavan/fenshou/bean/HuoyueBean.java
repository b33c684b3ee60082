/*
 * A response holder whose data has a single message string, alongside code and msg.
 */
package com.ixdavan.fenshou.bean;

public class HuoyueBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public String message;
    }

}
