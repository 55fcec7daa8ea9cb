package com.caldavia.soft.util;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Pbkdf2Generator
 * PBKDF2 key derivation using HMAC-SHA1.
 */
public class Pbkdf2Generator {

    private byte[] salt;
    private int iterations;
    private Mac mac;
    private byte[] buffer;
    private int bufferPos;
    private int bufferEnd;
    private int blockIndex;

    /**
     * Initializes state with password, salt and iteration count.
     *
     * @param Password The password.
     * @param salt The salt.
     * @param iterations The iteration count.
     * @exception InvalidKeyException if the salt is shorter than 8 bytes or the password is null
     */
    public Pbkdf2Generator(
            byte[] Password,
            byte[] salt,
            int iterations)
            throws
            InvalidKeyException,
            NoSuchAlgorithmException {
        // Check input.
        if (salt == null || salt.length < 8) {
            throw new InvalidKeyException(
                "Salt must be 8 bytes or more.");
        }
        if (Password == null) {
            throw new InvalidKeyException(
                "Password cannot be null.");
        }

        buffer = new byte[20];
        bufferPos = 0;
        bufferEnd = 0;
        blockIndex = 1;
        this.salt = salt;

        this.iterations = iterations;
        // Set up the hmac.
        mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(Password, "HmacSHA1"));
    }

    public byte[] deriveBytes(int length) {

        byte[] rebuffer = new byte[length];
        int outpos = 0;
        // Fill in from the current buffer.
        if (bufferEnd - bufferPos > 0) {
            int todo = bufferEnd - bufferPos;
            if (length < todo) {
                System.arraycopy(buffer, bufferPos,
                                 rebuffer, 0, length);
                bufferPos += length;
                return rebuffer;
            }
            System.arraycopy(buffer, bufferPos,
                             rebuffer, 0, todo);
            outpos += todo;
            bufferPos = bufferEnd = 0;
        }
        // Need to calculate more raw data.
        // md := leftover space.
        while (outpos < length) {
            int md = length - outpos;

            // U1 := PRF(P, S || INT (i))
            mac.update(salt, 0, salt.length);
            byte[] chunkIndex = new byte[4];
            chunkIndex[0] = (byte) (blockIndex >>> 24);
            chunkIndex[1] = (byte) (blockIndex >>> 16);
            chunkIndex[2] = (byte) (blockIndex >>> 8);
            chunkIndex[3] = (byte) blockIndex;

            byte[] U = mac.doFinal(chunkIndex);
            mac.reset();

            // T[i]'s first hash.
            byte[] T = new byte[U.length];
            System.arraycopy(U, 0, T, 0, U.length);

            // Loop for each iteration of PRF.
            for (int i = 2; i <= iterations; i++) {
                // Uj = PRF(P, U_{j-1})
                U = mac.doFinal(U);
                // Xor with current value.
                for (int j = 0; j < U.length; j++) {
                    T[j] ^= U[j];
                }
            }

            // Increase the block counter AFTER processing.
            // Wraps to Integer.MIN_VALUE after Integer.MAX_VALUE.
            blockIndex = blockIndex == Integer.MAX_VALUE
                            ? Integer.MIN_VALUE : blockIndex + 1;

            // copy out md bytes.
            buffer = T;
            if (md > buffer.length) {
                // Use all of current buffer and do another round.
                System.arraycopy(T, 0, rebuffer, outpos, buffer.length);
                outpos += buffer.length;
            }
            else {
                // Use only the leftover space.
                System.arraycopy(T, 0, rebuffer, outpos, md);
                outpos += md;
                bufferPos = md;
                bufferEnd = T.length;
            }
        }
        return rebuffer;
    }
}
