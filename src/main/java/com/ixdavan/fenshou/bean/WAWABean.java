/*
 * Response holder for a list of entries with ids, images, price, status, toyname and online count,
 * filled by JSON key name.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class WAWABean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        /**
         * Every entry field is a String, so numeric-looking values such as price or
         * onlineusercount must be parsed before any arithmetic.
         */
        public List<ListBean> list;

        public static class ListBean {

            public String id;
            public String machine_room_id;
            public String detail_image;
            public String cover_image;
            public String status;
            public String price;
            public String toyname;
            public String onlineusercount;
            public String opened;
        }
    }
}
