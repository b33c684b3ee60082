/*
 * Holds the ints count and free and a list of room entries. The entries match RoomDetailBean's
 * ListBean, minus the video, stream, collect and ws_url fields and plus a chance value.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class SimilarLists {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public int count;
        public int free;
        public List<ListBean> list;

        public static class ListBean {
            public int id;
            public int toyid;
            public String name;
            public String desc;
            public String toydesc;
            public int price;
            public int game_time;
            public String status;
            public String roomStatus;
            public String pic;
            public String toyname;
            /**
             * chance is a double, the only fractional field in this class.
             */
            public double chance;
        }
    }

}
