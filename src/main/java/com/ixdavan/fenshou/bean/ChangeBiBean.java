/*
 * A response holder whose data carries one int, changebi, alongside code and msg.
 */
package com.ixdavan.fenshou.bean;

public class ChangeBiBean {
    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public int changebi;
    }

}
