/*
 * A response holder whose data carries two ints, addjifen and addwawabi, alongside code and msg.
 */
package com.ixdavan.fenshou.bean;

public class PackageDataBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int addjifen;
        public int addwawabi;
    }

}
