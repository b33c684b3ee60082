/*
 * Sends the account and room requests through HttpClient.post. Each request carries the logged-in
 * user's userid and token from MyApp.mUserDataBean, and each reply is parsed with JsonUtils.
 * Results reach the caller only through the matching callback interface, and only when the reply's
 * code is 0. On other codes, loadWawabi shows the server msg while the room methods stay silent.
 * Network failures fall to HttpCallback's empty default onFailure.
 */
package com.ixdavan.fenshou.util;

import com.ixdavan.fenshou.MyApp;
import com.ixdavan.fenshou.bean.RoomStatus;
import com.ixdavan.fenshou.bean.RoomUserContBean;
import com.ixdavan.fenshou.bean.WAWABIBean;

import java.util.HashMap;
import java.util.Map;

public class UserRoomApi {

    /**
     * 请求个人账户的娃娃币
     */
    public static void loadWawabi(final WawabiCallback callback) {
        // Without a logged-in user id the request is skipped and the callback is never called.
        if (MyApp.mUserDataBean == null || Checks.isEmpty(MyApp.mUserDataBean.userid)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userid", MyApp.mUserDataBean.userid);
        map.put("token", MyApp.mUserDataBean.token);
        // The path keeps its server/ prefix; HttpClient.post strips it and adds version and
        // channel before sending.
        HttpClient.post("server/index.php?c=user&a=get_wawabi", map, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String response) {
                WAWABIBean tempBean = JsonUtils.fromJson(response, WAWABIBean.class);
                // Code 0 is success; data.wawabi is passed on as the String the server sent.
                if (tempBean.code == 0) {
                    callback.onResult(tempBean.data.wawabi);
                } else {
                    UiUtils.showMessage(tempBean.msg);
                }
            }
        });

    }

    public interface WawabiCallback {
        void onResult(String wawabi);
    }

    /**
     * 请求房间的playcount数据
     */
    public static void loadRoomPlayCount(final RoomCountCallback countCallback, String roomid) {
        // Same guard as loadWawabi: no user id means no request.
        if (MyApp.mUserDataBean == null || Checks.isEmpty(MyApp.mUserDataBean.userid)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userid", MyApp.mUserDataBean.userid);
        map.put("token", MyApp.mUserDataBean.token);
        map.put("roomid", roomid);
        HttpClient.post("server/index.php?c=room&a=playcount", map, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String response) {
                RoomUserContBean tempBean = JsonUtils.fromJson(response, RoomUserContBean.class);
                // Non-zero codes are dropped without a message.
                if (tempBean.code == 0) {
                    countCallback.onResult(tempBean.data);
                }
            }
        });
    }

    public interface RoomCountCallback {
        void onResult(RoomUserContBean.DataBean roomContBean);
    }
    public interface RoomStatusCallback {
        void onResult(RoomStatus roomStatus);
    }

    /**
     * 根据房间加载房间状态消息
     */
    public static void loadRoomStatus(final RoomStatusCallback statusCallback, String machine_room_id) {
        // Reads userid and token straight from MyApp.mUserDataBean, so a user must be logged in
        // before calling.
        Map<String, Object> map = new HashMap<>();
        map.put("userid", MyApp.mUserDataBean.userid);
        map.put("token", MyApp.mUserDataBean.token);
        map.put("machine_room_id", machine_room_id);
        HttpClient.post("server/index.php?c=room&a=get_room_status", map, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(Object tag, String response) {
                RoomStatus status  = JsonUtils.fromJson(response, RoomStatus.class);
                // Only code 0, read through getCode, reaches the callback.
                if (status.getCode()== 0) {
                    statusCallback.onResult(status);
                }
            }
        });
    }

}
