/*
 * A response holder whose data carries five strings: token, nick, headimgurl, userid and
 * videosign.
 */
package com.ixdavan.fenshou.bean;

public class UserDataBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String token;
        public String nick;
        public String headimgurl;
        public String userid;
        public String videosign;

    }

}
