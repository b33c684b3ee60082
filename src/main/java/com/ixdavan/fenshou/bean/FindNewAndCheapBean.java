/*
 * Holds a code, a message and one data object of six strings: an id, two room ids and three urls.
 */
package com.ixdavan.fenshou.bean;

public class FindNewAndCheapBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public String id;
        public String xinpinroomid;
        public String tejiaroomid;
        public String xinpinurl;
        public String tejiaurl;
        public String tejiaurl2;
    }

}
