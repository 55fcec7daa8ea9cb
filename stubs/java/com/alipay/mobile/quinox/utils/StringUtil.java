package com.alipay.mobile.quinox.utils;

/** Stand-in for the mobile framework's (Quinox) string helper: the member the app calls. */
public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
