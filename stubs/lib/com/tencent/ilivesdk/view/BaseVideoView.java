// Stand-in for Tencent iLive's BaseVideoView (only its render modes are used).
package com.tencent.ilivesdk.view;

public class BaseVideoView {
    public enum BaseRenderMode { BLACK_TO_FILL, SCALE_TO_FIT }
}
