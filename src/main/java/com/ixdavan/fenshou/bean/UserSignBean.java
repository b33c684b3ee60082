/*
 * Response holder whose data carries the is_sign and sign_day integers.
 */
package com.ixdavan.fenshou.bean;

public class UserSignBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public int is_sign;
        public int sign_day;
    }
}
