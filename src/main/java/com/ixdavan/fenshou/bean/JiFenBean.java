/*
 * A response holder whose data carries jifen as a string, alongside code and msg.
 */
package com.ixdavan.fenshou.bean;

public class JiFenBean {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public String jifen;
    }

}
