/*
 * Holds a code, a message and cate_list, whose entries have the same four string fields as
 * CateDetailBean's CateBean, without its room list.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class CateListBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public List<ListBean> cate_list;
        public static class ListBean {
            public String id;
            public String title;
            public String description;
            public String roomids;
        }
    }

}
