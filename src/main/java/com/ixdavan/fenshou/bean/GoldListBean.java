/*
 * Holds a code, a message and a list of entries with title, time and count as strings and an int
 * id.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class GoldListBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public String title;
            public String time;
            /**
             * count is a string, not a number, so it must be parsed before any arithmetic.
             */
            public String count;
            public int id;
        }
    }

}
