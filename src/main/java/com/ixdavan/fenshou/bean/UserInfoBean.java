/*
 * Holds a catched string and catched_userinfo, which carries a user's id, usernick and headimgurl.
 * It also holds a list of entries, each made of thirteen string fields.
 */
package com.ixdavan.fenshou.bean;

import java.io.Serializable;
import java.util.List;

public class UserInfoBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String catched;
        public UserInfor catched_userinfo;
        public List<ListBean> list;

        /**
         * Both nested entry types are Serializable, but DataBean and the outer class are not. Only
         * single entries can therefore be serialized on their own.
         */
        public static class ListBean implements Serializable{
            public String id;
            public String nick;
            public String pic;
            public String userid;
            public String statusshow;
            public String header;
            public String sendstatus;
            public String mailstatus;
            public String videourl;
            public String name;
            public String time;
            public String toydesc;
            public String catchorderid;
        }
        /**
         * All three fields are strings, so serializing an instance needs nothing more.
         */
        public static class UserInfor implements Serializable {
            public String id;
            public String usernick;
            public String headimgurl;
        }
    }

}
