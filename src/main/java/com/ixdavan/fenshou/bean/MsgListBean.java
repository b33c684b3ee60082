/*
 * Holds a code, a message and a list of entries made of six strings: id, title, content, type,
 * jumpid and createTime.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class MsgListBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public List<ListBean> list;
        public static class ListBean {
            public String id;
            public String title;
            public String content;
            public String type;
            public String jumpid;
            public String createTime;
        }
    }

}
