package com.valtetix.remotebank.sdk.util;

import java.nio.ByteBuffer;

public final class ByteBufferUtils {

    public static byte[] getBytes(ByteBuffer target) {
        // get a byte[] array from the ByteBuffer
        byte[] temp = new byte[target.capacity()];
        // Reads capacity() bytes from the current position, so it throws BufferUnderflowException
        // when fewer remain.
        target.get(temp);
        return temp;
    }
}
