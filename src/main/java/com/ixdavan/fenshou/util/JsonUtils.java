package com.ixdavan.fenshou.util;

public class JsonUtils {

    private static com.a.a.e gson = null;

    static {
        // The static block runs once at class load, when the field is always still null.
        if (gson == null) {
            gson = new com.a.a.e();
        }
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        T result = null;
        // Returns null only while the field is unset, which the static block rules out.
        if (gson != null) {
            result = gson.a(json, classOfT);
        }
        return result;
    }
}
