/*
 * Checks the library's own Sha1Digest and Md5Digest. Both must give the known digests of abc. For
 * MD5, a 64-byte block is also compared with the platform's MessageDigest. That block fills one
 * whole input block before padding.
 */
package com.valravel.webpin.crypto;

import static org.junit.Assert.assertEquals;

import java.security.MessageDigest;

import org.junit.Test;

public class DigestTest {

    private static String digest(Digest digest, byte[] data) {
        digest.update(data);
        return ByteArrays.toHex(digest.digest());
    }

    @Test
    public void digestsMatchKnownVectors() throws Exception {
        byte[] abc = "abc".getBytes("US-ASCII");
        byte[] block = new byte[64];
        block[63] = 1;

        assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", digest(new Sha1Digest(), abc));
        assertEquals("900150983CD24FB0D6963F7D28E17F72", digest(new Md5Digest(), abc));
        assertEquals(ByteArrays.toHex(MessageDigest.getInstance("MD5").digest(block)), digest(new Md5Digest(), block));
    }
}
