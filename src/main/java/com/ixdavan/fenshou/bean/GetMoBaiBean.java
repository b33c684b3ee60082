/*
 * A response holder whose data carries two ints, is_mobai and count, alongside code and msg.
 */
package com.ixdavan.fenshou.bean;

public class GetMoBaiBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public int is_mobai;
        public int count;
    }

}
