/*
 * Holds a code, a message and a list of entries with id, usernick and content. RoomUserContBean
 * reuses this entry type for its chat list.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class MsgDataBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public List<ListBean> list;
        public static class ListBean {
            public String id;
            public String usernick;
            public String content;
        }
    }

}
