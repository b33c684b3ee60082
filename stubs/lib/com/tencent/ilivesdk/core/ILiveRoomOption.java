// Stand-in for Tencent iLive's ILiveRoomOption (only its disconnect listener is used).
package com.tencent.ilivesdk.core;

public class ILiveRoomOption {
    public interface onRoomDisconnectListener {
        void onRoomDisconnect(int error, String errorInfo);
    }
}
