/*
 * Holds one room under data.list, which is a single ListBean object rather than a collection.
 */
package com.ixdavan.fenshou.bean;

public class RoomDetailBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public ListBean list;
        public static class ListBean {
            /**
             * id, toyid, price and game_time are ints; every other field of the room is a string.
             */
            public int id;
            public int toyid;
            public String name;
            public String desc;
            public String videourl;
            public int price;
            public int game_time;
            public String status;
            public String roomStatus;
            public String stream_front;
            public String stream_side;
            public String collect;
            public String pic;
            public String toydesc;
            public String toyname;
            public String ws_url;
        }
    }

}
