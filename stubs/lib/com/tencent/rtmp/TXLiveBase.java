// Stand-in for TXLive's TXLiveBase (SDK settings and version).
package com.tencent.rtmp;

public class TXLiveBase {
    private static final String VERSION = "0.0.1-standin";
    private static boolean consoleEnabled;
    private static String appId;

    public static void setConsoleEnabled(boolean enabled) {
        consoleEnabled = enabled;
    }

    public static void setAppID(String id) {
        appId = id;
    }

    /**
     * A fixed string in this stub, not the version of any SDK build.
     */
    public static String getSDKVersionStr() {
        return VERSION;
    }
}
