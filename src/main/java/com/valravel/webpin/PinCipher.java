/*
 * Builds a random seed behind a two-byte header and encrypts it by modular exponentiation,
 * returning fixed-width uppercase hex. Separately, update walks caller data in chunks against a
 * digest buffer, which reseed refills from a lengthening counter string plus the seed.
 */
package com.valravel.webpin;

import com.valravel.webpin.crypto.ByteArrays;
import com.valravel.webpin.crypto.Digest;
import com.valravel.webpin.crypto.EmsaPadding;
import com.valravel.webpin.crypto.RandomBytes;
import com.valravel.webpin.crypto.Sha1Digest;

import java.math.BigInteger;

public class PinCipher
{

    public static final byte TYPE_THREE = 3;

    /**
     * Holds the current digest block and starts as 20 zero bytes.
     */
    private byte[] buffer = new byte[20];

    private int available = 0;

    /**
     * Index of the next buffer byte; absorb advances it by the same amount that it takes off
     * available.
     */
    private int position = 0;

    /**
     * Advances by one letter on each reseed, so 'A', then 'B', and so on.
     */
    private char counter = 'A';

    private int round = 1;

    private byte[] seed;

    public static final byte TYPE_ONE = 1;

    public static final byte TYPE_FOUR = 4;

    public static final byte TYPE_TWO = 2;

    public PinCipher()
    {
        this(TYPE_ONE);
    }

    public PinCipher(byte type, byte pad)
    {
        // The result is 98 bytes: the caller's type, the pad byte, then 96 random bytes.
        this.seed = new byte[16 * 6 + 2];
        this.seed[0] = type;
        this.seed[1] = pad;

        RandomBytes.fill(this.seed, 2, this.seed.length - 2);
    }

    public PinCipher(byte type)
    {
        // The result is 50 bytes: a fixed 1, the given type, then 48 random bytes.
        this.seed = new byte[16 * 3 + 2];
        this.seed[0] = 1;
        this.seed[1] = type;

        RandomBytes.fill(this.seed, 2, this.seed.length - 2);
    }

    public void update(byte[] data)
    {
        absorb(data);
    }

    // Refills the buffer with a digest over the counter bytes and the seed.
    private void reseed()
    {
        byte[] b = buffer;
        // This is read before buffer is replaced, so it is the previous block's length.
        available = b.length;
        position = 0;
        byte[] cnt = new byte[round];

        ByteArrays.clear(buffer);
        // Round n hashes n copies of the counter character: the first call uses "A", the second
        // "BB" and the third "CCC", each followed by the whole seed.
        ByteArrays.fill(cnt, (byte)counter);

        Digest sha1 = new Sha1Digest();
        sha1.update(cnt);
        sha1.update(seed);
        buffer = sha1.digest();

        ++round;
        ++counter;
        ByteArrays.clear(cnt);
    }

    private void absorb(byte[] data)
    {
        int dataLength = data.length;

        int offset = 0;
        while (dataLength > 0)
        {
            // Because available starts at 0, the first chunk always triggers a reseed.
            if (available <= 0)
                reseed();

            int len = available;
            if (dataLength <= len)
                len = dataLength;

            ByteArrays.copy(buffer, position, data, offset,
                    len);

            offset += len;

            position += len;
            dataLength -= len;
            available -= len;
        }

    }

    public String encrypt_fdn(BigInteger modulus, BigInteger publicKey)
    {
        // For example, a 1024-bit modulus gives (1024+1)/8 = 128 bytes, so the hex output is 256
        // characters.
        int modulusLength = (modulus.bitLength() + 1) / 8;
        byte[] generatedInput2 = EmsaPadding.buildBlock(2, modulusLength, seed);
        BigInteger inputMessage = new BigInteger(generatedInput2);

        BigInteger result = inputMessage.modPow(publicKey, modulus).abs();
        String resultBig = result.toString(16).toUpperCase();

        // Left-pads with zeros so that short results still fill two hex characters per modulus
        // byte.
        while (resultBig.length() < modulusLength*2)
            resultBig = "0" + resultBig;
        return resultBig;
    }

}
