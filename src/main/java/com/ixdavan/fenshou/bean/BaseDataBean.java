/*
 * A response holder whose data carries a single result string, alongside code and msg.
 */
package com.ixdavan.fenshou.bean;

public class BaseDataBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public String result;
    }

}
