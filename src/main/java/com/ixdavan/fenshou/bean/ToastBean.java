/*
 * A response holder whose data carries five ints and the double dabai, alongside code and msg.
 */
package com.ixdavan.fenshou.bean;

public class ToastBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public int needshow;
        public int needshowsmall;
        public double dabai;
        public int addwawabi;
        public int addjifen;
        public int todayjifen;
    }

}
