package com.calvivik.m.utils;

import android.text.TextUtils;

public class StringUtils {

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhoneNumber(String text) {
        return !TextUtils.isEmpty(text) && text.matches("1[3-9]\\d{9}");
    }

    /**
     * An SMS validate code: 6 digits.
     */
    public static boolean isValidateCode(String text) {
        return !TextUtils.isEmpty(text) && text.matches("\\d{6}");
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
