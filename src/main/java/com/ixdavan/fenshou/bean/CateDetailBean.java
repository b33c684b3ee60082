/*
 * Holds one category in cate_data, made of its id, title, description, a roomids string and a
 * roomarr list of DetailBean room entries, all with string fields.
 */
package com.ixdavan.fenshou.bean;

import java.util.List;

public class CateDetailBean {

    public int code;
    public String msg;
    public DataBean data;
    public static class DataBean {
        public CateBean cate_data;
        public static class CateBean {
            public String id;
            public String title;
            public String description;
            /**
             * roomids is kept as one string, separate from the roomarr list.
             */
            public String roomids;
            public List<DetailBean> roomarr;
        }
        public static class DetailBean {

            public String id;
            public String machine_room_id;
            public String detail_image;
            public String toyid;
            public String toyname;
            public String price;
            public String status;
            /**
             * lv_channel_list is a plain string here, unlike the ChannelBean list in
             * RoomDetailNewBean.
             */
            public String lv_channel_list;
            public String cover_image;
            public String opened;
        }
    }

}
