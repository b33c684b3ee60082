/*
 * Holds a code, a message and a list of address entries, each with seven string fields for
 * contact, address, creation time, QQ and email.
 */
package com.ixdavan.fenshou.bean;

import java.io.Serializable;
import java.util.List;

public class AdressBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public List<ListBean> list;
        /**
         * Entries are Serializable, so a single entry can be written with Java serialization.
         */
        public static class ListBean implements Serializable {
            public String id;
            public String mailname;
            public String mailphone;
            public String mailaddress;
            public String createTime;
            public String qq;
            public String email;
        }
    }

}
