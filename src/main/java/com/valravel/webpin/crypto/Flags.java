package com.valravel.webpin.crypto;

/**
 * Loop flags shared by the digests, the padding and the codec. Every loop runs to its end while
 * they stay 0.
 */
public class Flags {

    public static final int GUARD = 0;

    public static int counter = 0;
}
