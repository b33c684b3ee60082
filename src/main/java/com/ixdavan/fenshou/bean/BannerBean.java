/*
 * Holds a code, a message and a list of banner entries, each with pic, link and type as strings.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class BannerBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public List<ListBean> list;
        public static class ListBean {
            public String pic;
            public String link;
            public String type;
        }
    }
}
