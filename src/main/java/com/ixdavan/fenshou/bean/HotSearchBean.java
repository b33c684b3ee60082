/*
 * Holds a code, a message and a list of entries that each carry one key string.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class HotSearchBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public List<ListBean> list;
        public static class ListBean {
            public String key;
        }
    }
}
