/*
 * Caches one wrapper per SharedPreferences file name and offers string reads and writes on it.
 * getDefault returns the wrapper for the default file. Files open in private mode through
 * MyApp.getInstance(), so the application object must exist before first use.
 */
package com.ixdavan.fenshou.util;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.ixdavan.fenshou.MyApp;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences 操作辅助类
 */

public class Prefs {
    /**
     * Keyed by file name, so repeated lookups of one name return the same wrapper and the same
     * SharedPreferences.
     */
    private static Map<String, Prefs> cache = new HashMap<>();

    private static Prefs getNamed(String name) {
        // Null, empty or whitespace-only names fall back to the default file name.
        if (isBlank(name)) {
            name = "laizhuazhua";
        }

        Prefs prefs = cache.get(name);
        if (prefs == null) {
            prefs = new Prefs(name);
            cache.put(name, prefs);
        }
        return prefs;
    }

    public static Prefs getDefault() {
        return getNamed("laizhuazhua");
    }


    private SharedPreferences prefs;

    private Prefs(String name) {
        prefs = MyApp.getInstance().getSharedPreferences(name, android.content.Context.MODE_PRIVATE);
    }


    /**
     * 保存或替换一个字符串键值对
     */
    public void putString(@NonNull final String key, @NonNull final String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getString already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    /**
     * 通过key获取String属性
     *
     * @return 返回获取的值
     */
    public String getString(@NonNull final String key, @NonNull final String def) {
        return prefs.getString(key, def);
    }

    /**
     * 判断是否为空
     *
     * @param str 字符串
     * @return 是否空
     */
    private static boolean isBlank(String str) {
        if (str == null) {
            return true;
        } else {
            // An empty string has no non-whitespace character, so it counts as blank, as does "
            // \t".
            char[] strChar = str.toCharArray();
            final int N = str.length();
            for (int i = 0; i < N; ++i) {
                if (Character.isWhitespace(strChar[i]) == false) {
                    return false;
                }
            }
            return true;
        }
    }
}
