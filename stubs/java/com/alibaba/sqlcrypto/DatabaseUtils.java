package com.alibaba.sqlcrypto;

/** Stand-in for the platform's encrypted-database utilities: the hex encoder the app calls. */
public class DatabaseUtils {

    public static class Hex {
        private static final char[] DIGITS = "0123456789abcdef".toCharArray();

        /** Two lower-case hex digits a byte, high nibble first. */
        public static char[] encodeHex(byte[] data) {
            char[] out = new char[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                out[2 * i] = DIGITS[(data[i] >> 4) & 0x0f];
                out[2 * i + 1] = DIGITS[data[i] & 0x0f];
            }
            return out;
        }
    }
}
