/*
 * UserRoomApi.loadWawabi parses into this and, on code 0, passes data.wawabi onward.
 */
package com.ixdavan.fenshou.bean;

public class WAWABIBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String wawabi;
        public String orderid;
    }
}
