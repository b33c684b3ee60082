/*
 * Holds a parsed reply with a code, a message and a list of entries, each carrying an id, endtime
 * and jine. The fields have no setters and are only read through getters, so they are filled
 * reflectively.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

/**
 * Reply of user/get_youhui_list: the user's coupons.
 */
public class GetYouhuiListBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private int id;
            /**
             * endtime and jine stay strings, so any date or number handling is left to the reader.
             */
            private String endtime;
            private String jine;

            public int getId() {
                return id;
            }

            public String getEndtime() {
                return endtime;
            }

            public String getJine() {
                return jine;
            }
        }
    }
}
