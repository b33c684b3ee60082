/*
 * Holds one order, and every order field is a string. The fields cover several status values, the
 * item's pic, name, desc and count, a creation time, a video url, mail contact and company
 * details, complaint fields and changebi.
 */
package com.ixdavan.fenshou.bean;

public class OrderDetailBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public OrderBean order;

        public static class OrderBean {
            public String applymail;
            public String id;
            public String sendstatus;
            /**
             * statuscode and status are separate strings, and nothing in this class links them.
             */
            public String statuscode;
            public String status;
            public String complaint;
            public String complaintshow;
            public String pic;
            public String name;
            public String desc;
            public String count;
            public String createtime;

            public String videourl;//视频地址
            public String mailname;
            public String mailphone;
            public String mailaddress;
            public String mailcompany;
            public String mailcompanyno;
            public String mailstatus;
            /**
             * changebi is a string here but an int in ChangeBiBean, so the two cannot be assigned
             * to each other directly.
             */
            public String changebi;

        }
    }

}
