/*
 * Holds a parsed reply with a code and a nested status kept as a string, so checks against it
 * compare text such as "1".
 */
package com.ixdavan.fenshou.bean;

/**
 * Reply of room/get_room_status; data.status "1" means the machine is free.
 */
public class RoomStatus {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String status;

        public String getStatus() {
            return status;
        }
    }
}
