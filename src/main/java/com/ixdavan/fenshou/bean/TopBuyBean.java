/*
 * Holds the caller's own figures in mydata and a ranked list of entries, each with an int rank and
 * the strings buy, id, nick and header.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class TopBuyBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public MydataBean mydata;
        public List<ListBean> list;

        /**
         * Has the same three ints as TopPlayBean's MydataBean.
         */
        public static class MydataBean {
            public int mycatch;//我的捕获量
            public int isinrank;//我是否在排名中
            public int myrank;//我的排名
        }

        public static class ListBean {
            public int rank;//排名
            public String buy;
            public String id;
            public String nick;
            public String header;

        }
    }

}
