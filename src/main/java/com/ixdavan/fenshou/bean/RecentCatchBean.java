/*
 * Holds a code, a message and a list of entries with header, nick, userid and time as strings and
 * an int id.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class RecentCatchBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public String header;
            public String nick;
            /**
             * id is an int, while userid beside it is a string.
             */
            public int id;
            public String userid;
            public String time;
        }
    }

}
