/*
 * Response holder for a list of records next to a catched string; every record field is a String,
 * including pic, videourl, time and sendstatus, and all are laid out so JsonUtils.fromJson can
 * fill them by JSON key name.
 */
package com.ixdavan.fenshou.bean;

import java.io.Serializable;
import java.util.List;

public class UserWAWABean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String catched;
        public List<ListBean> list;

        /**
         * Serializable, so a single record can travel in an Intent extra or a Bundle.
         */
        public static class ListBean implements Serializable {

            public String id;
            public String userid;
            public String pic;
            public String toydesc;
            public String statusshow;
            public String videourl;
            public String name;
            public String mailstatus;
            public String time;
            public String catchorderid;
            public String header;
            public String nick;
            public String sendstatus;
        }
    }
}
