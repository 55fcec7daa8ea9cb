package com.valtetix.remotebank.sdk.util;

import java.nio.ByteBuffer;

public final class ByteBufferUtils {

    public static byte[] getBytes(ByteBuffer target) {
        // get a byte[] array from the ByteBuffer
        byte[] temp = new byte[target.remaining()];
        // Reads the remaining bytes from the current position up to the limit.
        target.get(temp);
        return temp;
    }
}
