/*
 * Holds an int count, a list of header and name entries, and a chat list typed with MsgDataBean's
 * entry class.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class RoomUserContBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int count;
        public List<ListBean> list;
        public List<MsgDataBean.DataBean.ListBean> chat;

        public static class ListBean {
            public String header;
            public String name;
        }
    }


}
