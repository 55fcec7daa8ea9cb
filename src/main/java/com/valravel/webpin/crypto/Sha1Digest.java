/*
 * Computes a SHA-1 digest. Input is gathered into 64-byte blocks, and each full block is converted
 * to sixteen words and compressed into the five-word state through an 80-word schedule and four
 * groups of twenty rounds. finish pads the message and writes the state out as 20 bytes.
 * transformBlock reads words, not buffer, so every caller must run bytesToWords on buffer first.
 * bitCount drives the buffer position, and reset (run by the constructor) is needed again after
 * finish.
 */
package com.valravel.webpin.crypto;

/**
 * SHA-1 message digest implementation.
 *
 * <p>Provides reset/update/finish semantics with internal padding and block
 * tracking.</p>
 */
public class Sha1Digest extends Digest {

    /** Number of digest bytes produced by SHA-1. */
    private static final int DIGEST_BYTES = 20;
    /** SHA-1 round constants. */
    private static final int SHA1_K0 = 1518500249;
    private static final int SHA1_K1 = 1859775393;
    private static final int SHA1_K2 = -1894007588;
    private static final int SHA1_K3 = -899497514;
    /** SHA-1 initial state constants. */
    private static final int SHA1_INIT_A = 1732584193;
    private static final int SHA1_INIT_B = -271733879;
    private static final int SHA1_INIT_C = -1732584194;
    private static final int SHA1_INIT_D = 271733878;
    private static final int SHA1_INIT_E = -1009589776;
    private static final boolean ALWAYS_TRUE = true;
    /** Block size for SHA-1 processing. */
    private static final int BLOCK_SIZE = 64;

    private int spare1;
    private int spare2;
    private int spare3;
    private int spare4;
    private int spare5;

    private int regA;
    private int regB;
    private int regC;
    private int regD;
    private int regE;

    /**
     * Total input length in bits; (bitCount >>> 3) & 0x3F is the number of bytes waiting in
     * buffer.
     */
    private long bitCount;
    private int[] state = new int[5];
    private byte[] buffer = new byte[64];
    private int[] words = new int[16];
    /**
     * Message schedule: the sixteen block words, followed by 64 words derived from them.
     */
    private int[] schedule = new int[80];

    private static int rotateLeft(int value, int bits) {
        return (value >>> (32 - bits)) | (value << bits);
    }

    private static int parityBits(int b, int c, int d) {
        return b ^ c ^ d;
    }

    /**
     * Per-bit majority: a bit is set when at least two of b, c and d have it set, so b=1, c=0, d=1
     * gives 1.
     */
    private static int majorityBits(int b, int c, int d) {
        return (b & (c | d)) | (c & d);
    }

    private static int xorBits(int b, int c, int d) {
        return b ^ c ^ d;
    }

    /**
     * Appends 0x80 and zeros up to byte 55, using an extra block when more than 56 bytes are in
     * use after the 0x80. It then puts the bit length into the last two words and compresses.
     */
    private void pad() {
        int guard = Flags.GUARD;
        int bitLength;
        int padLen;
        int offset = (int) (bitCount >>> 3) & 0x3F;
        buffer[offset++] = (byte) 0x80;
        if (offset > 56) {
            padLen = BLOCK_SIZE - offset;
            ByteArrays.fill(buffer, offset, (byte) 0x00, padLen);
            // Needed before transformBlock, which reads words rather than buffer.
            ByteArrays.bytesToWords(buffer, 0, words, 0, 16);
            transformBlock();
            ByteArrays.fill(buffer, 0, (byte) 0x00, 56);
            if (guard != 0) {
                ByteArrays.fill(buffer, offset, (byte) 0x00, 56 - offset);
            }
        } else {
            padLen = 56 - offset;
            ByteArrays.fill(buffer, offset, (byte) 0x00, padLen);
        }
        // Bytes 56..63 of buffer may hold earlier data, but the two length words below replace
        // whatever they decode to.
        ByteArrays.bytesToWords(buffer, 0, words, 0, 16);
        bitLength = (int) bitCount;
        // words[14] gets the high 32 bits and words[15] the low 32; a 3-byte message gives 0 and
        // 24.
        words[14] = (int) (bitCount >>> 32);
        words[15] = bitLength;
        transformBlock();
    }

    private static int chooseBits(int b, int c, int d) {
        return (b & c) | (~b & d);
    }

    /**
     * Rounds 60 to 79 use the same register shift as the other round methods, with xorBits and
     * SHA1_K3.
     */
    private void roundStep(int roundIndex) {
        int temp = rotateLeft(regA, 5) + xorBits(regB, regC, regD) + regE + schedule[roundIndex] + SHA1_K3;
        regE = regD;
        regD = regC;
        regC = rotateLeft(regB, 30);
        regB = regA;
        regA = temp;
    }

    /**
     * Expands words into the schedule, runs 80 rounds over working copies of the state, and adds
     * the result back into state.
     */
    private void transformBlock() {
        int guard = Flags.GUARD;
        int idx = 0;
        while (idx < 16) {
            schedule[idx] = words[idx];
            idx++;
            if (guard != 0) {
                break;
            }
        }
        while (idx < 80) {
            // Each later word is the XOR of the words 3, 8, 14 and 16 places back, rotated left by
            // 1; index 16 uses entries 13, 8, 2 and 0.
            int mix = schedule[idx - 3] ^ schedule[idx - 8]
                    ^ schedule[idx - 14] ^ schedule[idx - 16];
            schedule[idx] = rotateLeft(mix, 1);
            idx++;
            if (guard != 0) {
                break;
            }
        }

        regA = state[0];
        regB = state[1];
        regC = state[2];
        regD = state[3];
        regE = state[4];

        int s = 0;
        while (s < 20) {
            roundChoose(s);
            s++;
            if (guard != 0) {
                break;
            }
        }
        while (s < 40) {
            roundParity(s);
            s++;
            if (guard != 0) {
                break;
            }
        }
        while (s < 60) {
            roundMajority(s);
            s++;
            if (guard != 0) {
                break;
            }
        }
        while (s < 80) {
            roundStep(s);
            s++;
            if (guard != 0) {
                break;
            }
        }

        // Adding carries all earlier blocks into the chaining value.
        state[0] += regA;
        state[1] += regB;
        state[2] += regC;
        state[3] += regD;
        state[4] += regE;
    }

    @Override
    public void reset() {
        initState();
    }

    @Override
    public void finish() {
        // pad compresses the final block first, so state is complete before its 5 words become the
        // 20 output bytes.
        pad();
        ByteArrays.wordsToBytes(state, 0, output, 0, DIGEST_BYTES / 4);
    }

    private void initState() {
        state[0] = SHA1_INIT_A;
        state[1] = SHA1_INIT_B;
        state[2] = SHA1_INIT_C;
        state[3] = SHA1_INIT_D;
        state[4] = SHA1_INIT_E;
        bitCount = 0L;
    }

    /**
     * Rounds 0 to 19: temp is rotl(A, 5) plus the round function, E, the schedule word and the
     * constant. Then E takes D, D takes C, C takes B rotated by 30, B takes A and A takes temp.
     */
    private void roundChoose(int roundIndex) {
        int temp = rotateLeft(regA, 5) + chooseBits(regB, regC, regD) + regE + schedule[roundIndex] + SHA1_K0;
        regE = regD;
        regD = regC;
        regC = rotateLeft(regB, 30);
        regB = regA;
        regA = temp;
    }

    private void roundParity(int roundIndex) {
        int temp = rotateLeft(regA, 5) + parityBits(regB, regC, regD) + regE + schedule[roundIndex] + SHA1_K1;
        regE = regD;
        regD = regC;
        regC = rotateLeft(regB, 30);
        regB = regA;
        regA = temp;
    }

    private void roundMajority(int roundIndex) {
        int temp = rotateLeft(regA, 5) + majorityBits(regB, regC, regD) + regE + schedule[roundIndex] + SHA1_K2;
        regE = regD;
        regD = regC;
        regC = rotateLeft(regB, 30);
        regB = regA;
        regA = temp;
    }

    /**
     * Tops up a partial block, then converts and compresses each full 64-byte block, and leaves
     * any tail in buffer. bufferOffset is read before bitCount grows, so it counts only earlier
     * bytes.
     */
    private void absorb(byte[] data, int offset, int len) {
        int guard = Flags.GUARD;
        int bufferOffset = (int) (bitCount >>> 3) & 0x3F;
        bitCount += len << 3;
        if (bufferOffset + len >= BLOCK_SIZE) {
            int fill = BLOCK_SIZE - bufferOffset;
            ByteArrays.copy(data, offset, buffer, bufferOffset, fill);
            ByteArrays.bytesToWords(buffer, 0, words, 0, 16);
            transformBlock();
            offset += fill;
            len -= fill;
            bufferOffset = 0;
        }
        while (len >= BLOCK_SIZE) {
            ByteArrays.copy(data, offset, buffer, 0, BLOCK_SIZE);
            ByteArrays.bytesToWords(buffer, 0, words, 0, 16);
            transformBlock();
            offset += BLOCK_SIZE;
            len -= BLOCK_SIZE;
            if (guard != 0) {
                break;
            }
        }
        ByteArrays.copy(data, offset, buffer, bufferOffset, len);
    }

    @Override
    public void update(byte input) {
        byte[] single = new byte[] { input };
        update(single, 0, 1);
    }

    @Override
    public void update(byte[] input, int offset, int len) {
        absorb(input, offset, len);
    }

    /**
     * Passes the 20-byte digest length to the superclass and sets the initial state.
     */
    public Sha1Digest() {
        super(DIGEST_BYTES);
        reset();
    }
}
