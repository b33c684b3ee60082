/*
 * A response holder whose data carries six ints and jifenall as a string, alongside code and msg.
 */
package com.ixdavan.fenshou.bean;

public class TaskBean {

    public int code;
    public String msg;
    public DataBean data;


    public static class DataBean {
        public int game;
        public int pay;
        public int sign;
        public int share;
        public int jifen;
        public String jifenall;
        public int jinbi;

    }

}
