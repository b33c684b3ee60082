// Stand-in for Umeng push's UMessage: reads Umeng's message JSON ({"msg_id","display_type","body":{title,text,ticker,after_open,custom}}).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String ticker;
    public String after_open;
    /**
     * Kept in add order, while DanmakuFlameMaster's Danmakus keeps comments sorted by time.
     */
    public String custom;
    private final JSONObject raw;

    /**
     * Umeng's UMessage also fills url, activity, img and the extra map; here those stay only in
     * getRaw.
     */
    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        msg_id = json.optString("msg_id", null);
        display_type = json.optString("display_type", DISPLAY_TYPE_NOTIFICATION);
        JSONObject body = json.has("body") ? json.getJSONObject("body") : json;
        title = body.optString("title", null);
        text = body.optString("text", null);
        ticker = body.optString("ticker", null);
        after_open = body.optString("after_open", null);
        custom = body.optString("custom", null);
    }

    public JSONObject getRaw() {
        return raw;
    }
}
