// Stand-in for TXLive's TXLivePlayConfig.
package com.tencent.rtmp;

import java.util.Map;

public class TXLivePlayConfig {
    private Map<String, String> headers;
    private boolean autoAdjustCacheTime;
    private float minAutoAdjustCacheTime;
    private float maxAutoAdjustCacheTime;

    /**
     * Stored only; the stub player never reads this config.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setAutoAdjustCacheTime(boolean enable) {
        autoAdjustCacheTime = enable;
    }

    public void setMinAutoAdjustCacheTime(float time) {
        minAutoAdjustCacheTime = time;
    }

    public void setMaxAutoAdjustCacheTime(float time) {
        maxAutoAdjustCacheTime = time;
    }
}
