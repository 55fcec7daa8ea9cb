package com.alipay.mobile.common.utils;

/** Stand-in for the mobile framework's string helpers: the member the app calls. */
public class StringUtils {

    /** True when the text holds a character other than whitespace. */
    public static boolean isNotBlank(String text) {
        return text != null && !text.trim().isEmpty();
    }
}
