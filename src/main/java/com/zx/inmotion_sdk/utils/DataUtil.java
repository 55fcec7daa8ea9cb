package com.zx.inmotion_sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers for the login request: the numeric account the PIN block is bound to, the request's
 * time and nonce, and the hash sent beside the auth code.
 */
public class DataUtil {

    /**
     * Turns each letter or digit of text into one digit (its value in base 36, mod 10) and pads
     * the result on the left with zeros, or keeps its last length digits.
     */
    public static String convertAlphaToNumeric(String text, int length) {
        StringBuilder digits = new StringBuilder();
        for (char c : text.toCharArray()) {
            int value = Character.digit(c, 36);
            if (value >= 0) {
                digits.append(value % 10);
            }
        }
        while (digits.length() < length) {
            digits.insert(0, '0');
        }
        return digits.substring(digits.length() - length);
    }

    public static String getCurrentTime() {
        return getCurrentTime("yyyyMMddHHmmss");
    }

    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
    }

    /** Six random digits. */
    public static String generateRandomNum() {
        return String.format(Locale.ENGLISH, "%06d", new SecureRandom().nextInt(1000000));
    }

    /** SHA-256 of the text's UTF-8 bytes, in lower-case hex. */
    public static String getSHA256Str(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
