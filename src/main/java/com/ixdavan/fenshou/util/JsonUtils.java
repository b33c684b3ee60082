/*
 * Parses JSON text into the given class through one Gson instance created when the class loads;
 * malformed input raises Gson's exception instead of returning null.
 */
package com.ixdavan.fenshou.util;

public class JsonUtils {

    private static com.google.gson.Gson gson = null;

    static {
        if (gson == null) {
            gson = new com.google.gson.Gson();
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        T result = null;
        if (gson != null) {
            result = gson.fromJson(json, classOfT);
        }
        return result;
    }
}
