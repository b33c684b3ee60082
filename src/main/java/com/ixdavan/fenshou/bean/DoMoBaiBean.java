/*
 * A response holder whose data carries one int, wawabi, alongside code and msg.
 */
package com.ixdavan.fenshou.bean;

public class DoMoBaiBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public int wawabi;
    }

}
