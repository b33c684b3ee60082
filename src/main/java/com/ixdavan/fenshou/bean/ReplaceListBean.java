/*
 * Holds a code, a message and a list of entries with id, helppayuserheader, helppayusernick,
 * total_fee and createTime, all strings.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class ReplaceListBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public List<ListBean> list;
        public static class ListBean {
            public String id;
            public String helppayuserheader;
            public String helppayusernick;
            /**
             * total_fee is a string, so any arithmetic on it needs parsing first.
             */
            public String total_fee;
            public String createTime;
        }
    }
}
