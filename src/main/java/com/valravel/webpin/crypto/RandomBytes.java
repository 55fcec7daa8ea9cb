package com.valravel.webpin.crypto;

import java.security.SecureRandom;

/**
 * Random bytes for seeds, padding and IVs, from one SecureRandom.
 */
public class RandomBytes {

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Adds the caller's bytes to the generator's seed; it never replaces it. */
    public static void seed(byte[] seed) {
        RANDOM.setSeed(seed);
    }

    public static void fill(byte[] data) {
        RANDOM.nextBytes(data);
    }

    public static void fill(byte[] data, int offset, int len) {
        byte[] random = new byte[len];
        RANDOM.nextBytes(random);
        System.arraycopy(random, 0, data, offset, len);
    }

    public static void fillRandom(byte[] data, int offset, int len) {
        fill(data, offset, len);
    }

    public static void fillNonZero(byte[] data, int offset, int len) {
        fill(data, offset, len);
        for (int i = offset; i < offset + len; i++) {
            while (data[i] == 0) {
                data[i] = (byte) RANDOM.nextInt(256);
            }
        }
    }
}
