/*
 * Static input checks used before requests and dialogs: emptiness of strings and lists, a mobile
 * number pattern, and password length bounds.
 */
package com.ixdavan.fenshou.util;

import android.text.TextUtils;

import java.util.List;

public class Checks {

    /**
     * string 是否为空
     */
    public static boolean isEmpty(String string) {
        // The literal four-character text "null" also counts as empty, so isEmpty("null") is true
        // while isEmpty(" ") is false.
        if (string == null || string.length() == 0 || string.equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmpty(List data) {
        if (data == null || data.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmptyList(List data) {
        // Same result as isEmpty(List); null and size 0 both give true.
        return isEmpty(data);
    }

    /**
     * 判断是否是手机号码
     */
    public static boolean isPhoneNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // Eleven digits: a leading 1, then one of 3, 4, 5, 7 or 8, then nine more, so
        // "13812345678" passes and "16812345678" fails.
        String regex = "(^[1][34578][0-9]{9}$)";
        boolean isValid = phone.matches(regex);
        return isValid;
    }

    /**
     * 判断长度是否在6到12之间
     */
    public static boolean isLengthValid(String password) {
        // The bounds are inclusive: lengths 6 and 12 pass, 5 and 13 fail. A null password throws.
        boolean isValid = false;
        if (6 > password.length() || password.length() > 12) {
            isValid = false;
        } else {
            isValid = true;
        }
        return isValid;
    }
}
