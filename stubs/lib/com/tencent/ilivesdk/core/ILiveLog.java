// Stand-in for Tencent iLive's ILiveLog settings.
package com.tencent.ilivesdk.core;

public class ILiveLog {
    public enum TILVBLogLevel { OFF, ERROR, WARN, INFO, DEBUG }

    private static TILVBLogLevel level = TILVBLogLevel.INFO;
    private static boolean print;

    /**
     * Stored only; this stub writes no logs at any level.
     */
    public static void setLogLevel(TILVBLogLevel logLevel) {
        level = logLevel;
    }

    public static void setLogPrint(boolean enable) {
        print = enable;
    }
}
