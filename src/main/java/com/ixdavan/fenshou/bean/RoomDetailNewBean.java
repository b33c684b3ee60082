/*
 * Holds one room directly in data. price and is_pay are ints, the other room fields are strings,
 * and lv_channel_list is a list of ChannelBean entries.
 */
package com.ixdavan.fenshou.bean;

import java.util.ArrayList;

public class RoomDetailNewBean {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        public String id;
        public String machine_room_id;
        public String detail_image;
        public String opened;
        public String name;
        public String collect;
        public String toyid;
        public String toyname;
        public String status;
        public String cover_image;
        public int price;
        public String pic;
        public String toydesc;
        public int is_pay;
        /**
         * A typed list here, whereas CateDetailBean keeps lv_channel_list as a single string.
         */
        public ArrayList<ChannelBean> lv_channel_list;

        public static class ChannelBean {

            /**
             * Each channel has an int channel_no plus strings for position, master_no and the RTMP
             * and HLS urls.
             */
            public int channel_no;
            public String position;
            public String live_rtmp_url;
            public String live_hls_url;
            public String master_no;

        }
    }

}
