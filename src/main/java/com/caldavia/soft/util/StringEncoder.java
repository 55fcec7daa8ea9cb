package com.caldavia.soft.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes a string as Base64 of its UTF-8 bytes, on one line.
 */
public class StringEncoder {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
