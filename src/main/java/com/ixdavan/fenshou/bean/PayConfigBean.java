/*
 * Holds a code, a message and a list of entries, each with a pic string and a pay string.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class PayConfigBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public String pic;
            public String pay;
        }
    }

}
