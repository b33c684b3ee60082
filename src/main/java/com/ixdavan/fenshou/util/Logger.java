package com.ixdavan.fenshou.util;

import android.util.Log;

import com.ixdavan.fenshou.MyApp;

/**
 * 日志控制工具类
 */
public class Logger {
    /**
     * Copied from MyApp.isDebug once, when the class loads, so later changes to that field are not
     * seen here.
     */
    private static boolean debug = MyApp.isDebug;

    public static void logChunked(Object tag, Object msg) {//输出trace日志

        if (debug) {
            String msgStr = toText(msg);
            int length = msgStr.length();
            int chunkSize = 1000;
            String tagText = tagOf(tag);
            // 分段输出，最多1000段
            for (int i = 0; i < 1000; i++)
            {
                // Chunk i covers characters 1000*i up to 1000*(i+1). For a 2500-character text,
                // 0-1000 and 1000-2000 are logged, then 2000-2500 and the method returns. Text
                // past 1,000,000 characters is dropped, and empty text logs one empty chunk.
                int max = chunkSize * (i + 1);
                if (max >= length) {
                    Log.i("123k  "+tagText, " : " + msgStr.substring(chunkSize * i, length));
                    return;
                }
                String chunk = msgStr.substring(chunkSize * i, max);
                Log.i("123k  "+tagText, " : " + chunk);
            }
        }

    }


    public static void log(Object msg) {//输出trace日志

        if (debug) {
            String text = " : " + toText(msg);
            // The tag passed here is already prefixed, and logChunked prefixes it again, so output
            // appears under "123k  123k  TAG".
            logChunked("123k  " + tagOf("TAG"), text);
        }

    }

    /**
     * A String is used as is, a Class gives its simple name, any other object gives its class's
     * simple name, and null gives "null".
     */
    private static String tagOf(Object tag) {//提取TAG

        String tagText = "null";
        if (tag != null) {
            if (tag instanceof String) {
                tagText = (String) tag;
            } else if (tag instanceof Class<?>) {
                tagText = ((Class<?>) tag).getSimpleName();
            } else {
                tagText = tag.getClass().getSimpleName();
            }
        }

        return tagText;

    }

    private static String toText(Object tag) {

        String text = "null";
        if (tag != null) {
            text = tag.toString();
        }
        return text;

    }
}
