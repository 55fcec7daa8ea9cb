/*
 * Static helpers over byte arrays: range copies and fills, zeroing, packing of bytes into
 * big-endian 32-bit words and back, and conversion to and from hex text. None of them keep any
 * state. The word and hex helpers are inverse pairs, so a word written with wordsToBytes reads
 * back unchanged through bytesToWords.
 */
package com.valravel.webpin.crypto;

import java.util.Arrays;

/**
 * Byte array helpers: copy, fill, wipe, big-endian word packing and hex text.
 */
public class ByteArrays {

    public static final int enabled = 0;

    /**
     * Range checks are left to System.arraycopy, which throws if either range runs past its array.
     */
    public static void copy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int len) {
        System.arraycopy(src, srcOffset, dst, dstOffset, len);
    }

    /** Copies as many bytes as the shorter array holds. */
    public static void copy(byte[] src, byte[] dst) {
        // Copies from index 0 and stops at the shorter length, so a longer destination keeps its
        // tail and a longer source is cut off.
        System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length));
    }

    public static void fill(byte[] data, int offset, byte value, int count) {
        // Fills the half-open range [offset, offset + count); a count of 0 changes nothing.
        Arrays.fill(data, offset, offset + count, value);
    }

    public static void fill(byte[] data, byte value) {
        Arrays.fill(data, value);
    }

    public static void clear(byte[] data) {
        Arrays.fill(data, (byte) 0);
    }

    public static void wipe(byte[] data) {
        Arrays.fill(data, (byte) 0);
    }

    /**
     * Packs each four bytes, the first one highest, into one int; for example bytes 01 02 03 04
     * give 0x01020304. Masking with 0xFF keeps negative bytes from sign-extending into the upper
     * bits.
     */
    public static void bytesToWords(byte[] src, int srcOffset, int[] dst, int dstOffset, int count) {
        for (int i = 0; i < count; i++) {
            int p = srcOffset + i * 4;
            dst[dstOffset + i] = (src[p] & 0xFF) << 24 | (src[p + 1] & 0xFF) << 16
                    | (src[p + 2] & 0xFF) << 8 | (src[p + 3] & 0xFF);
        }
    }

    /**
     * Writes each word most significant byte first, at dstOffset + 4 * i, undoing bytesToWords.
     */
    public static void wordsToBytes(int[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
        for (int i = 0; i < count; i++) {
            int word = src[srcOffset + i];
            int p = dstOffset + i * 4;
            dst[p] = (byte) (word >>> 24);
            dst[p + 1] = (byte) (word >>> 16);
            dst[p + 2] = (byte) (word >>> 8);
            dst[p + 3] = (byte) word;
        }
    }

    public static String toHex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            // Emits the high nibble and then the low nibble, upper case, so byte 0xAB gives "AB"
            // and every byte gives exactly two characters.
            hex.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            hex.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return hex.toString();
    }

    public static byte[] fromHex(String hex) {
        // The length is halved with integer division, so a trailing odd character is dropped; a
        // pair that is not hex throws NumberFormatException.
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return data;
    }
}
