/*
 * Holds mydata and a ranked list like TopBuyBean. The difference is that each entry has count and
 * userid strings where TopBuyBean has buy and id.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class TopPlayBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public MydataBean mydata;
        public List<ListBean> list;

        public static class MydataBean {
            public int mycatch;//我的捕获量
            public int isinrank;//我是否在排名中
            public int myrank;//我的排名
        }

        public static class ListBean {
            public int rank;//排名
            /**
             * count is a string, so sorting or summing it needs parsing.
             */
            public String count;
            public String userid;
            public String nick;
            public String header;

        }
    }

}
