/*
 * String helpers that accept null: null becomes "", and null counts as both empty and blank.
 */
package com.valtetix.remotebank.sdk.util;

public final class StringUtils {
    private StringUtils() {
    }

    public static String getSafeString(String s) {
        return s == null ? "" : s;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotBlank(CharSequence s) {
        // A string of whitespace only counts as blank, so " " gives false.
        return s != null && s.toString().trim().length() > 0;
    }
}
