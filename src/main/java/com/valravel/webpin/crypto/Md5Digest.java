/*
 * Computes an MD5 digest: update gathers input into 64-byte blocks and runs transformBlock on each
 * full block, folding it into the four-word state, and finish pads the last block before writing
 * the state out as 16 little-endian bytes. bitCount is the only record of how much input has
 * arrived, so absorb and pad both derive the buffer fill position from it. Call reset before the
 * first update (the constructor does) and again after finish before hashing another message,
 * because finish leaves the state and the count changed.
 */
package com.valravel.webpin.crypto;

/**
 * MD5 message digest implementation.
 *
 * <p>This implementation provides reset/update/finish semantics, including
 * MD5 padding and block-based state tracking.</p>
 */
public class Md5Digest extends Digest {

    /** Digest length in bytes; also the number of words in a block. */
    private static final int DIGEST_WORDS = 16;
    /** Initial MD5 state constants. */
    private static final int MD5_INIT_A = 0x67452301;
    private static final int MD5_INIT_B = 0xefcdab89;
    private static final int MD5_INIT_C = 0x98badcfe;
    private static final int MD5_INIT_D = 0x10325476;
    private static final boolean ALWAYS_TRUE = true;
    /** Block size for MD5 processing. */
    private static final int BLOCK_SIZE = 64;

    /** SHA-1 round constants, unused here. */
    private static final int SHA1_K0 = 1518500249;
    private static final int SHA1_K1 = 1859775393;
    private static final int SHA1_K2 = -1894007588;
    private static final int SHA1_K3 = -899497514;

    /** MD5 rotation constants. */
    private static final int MD5_SHIFT_R1A = 7;
    private static final int MD5_SHIFT_R1B = 12;
    private static final int MD5_SHIFT_R1C = 17;
    private static final int MD5_SHIFT_R1D = 22;
    private static final int MD5_SHIFT_R2A = 5;
    private static final int MD5_SHIFT_R2B = 9;
    private static final int MD5_SHIFT_R2C = 14;
    private static final int MD5_SHIFT_R2D = 20;
    private static final int MD5_SHIFT_R3A = 4;
    private static final int MD5_SHIFT_R3B = 11;
    private static final int MD5_SHIFT_R3C = 16;
    private static final int MD5_SHIFT_R3D = 23;
    private static final int MD5_SHIFT_R4A = 6;
    private static final int MD5_SHIFT_R4B = 10;
    private static final int MD5_SHIFT_R4C = 15;
    private static final int MD5_SHIFT_R4D = 21;

    private int scratch1;
    private int scratch2;
    private int scratch3;
    private int scratch4;

    /**
     * Working registers for one block, loaded from state at the start of transformBlock and added
     * back into it at the end.
     */
    private int workA;
    private int workB;
    private int workC;
    private int workD;

    /**
     * Total input length in bits, and the only source of the buffer fill position: (bitCount >>>
     * 3) & 0x3F is the number of bytes held in buffer.
     */
    private int bitCount;
    /**
     * Chaining value; each transformBlock adds its working registers into it, and finish
     * serialises it.
     */
    private int[] state = new int[4];
    /**
     * Holds the partial block; transformBlock decodes its words straight from this array, so a
     * block must be complete here before that call.
     */
    private byte[] buffer = new byte[64];
    private int[] words = new int[16];

    /**
     * Rotation for bits 1 to 31: the bits pushed out by << come back through >>> (32 - bits). For
     * example, rotateLeft(0x80000001, 1) is 0x00000003.
     */
    private static int rotateLeft(int value, int bits) {
        return (value >>> (32 - bits)) | (value << bits);
    }

    /**
     * For each bit takes b where d is 1 and c where d is 0; used by the second round.
     */
    private static int selectBits(int b, int c, int d) {
        return (b & d) | (c & ~d);
    }

    /**
     * Per-bit parity of the three inputs; used by the third round.
     */
    private static int parityBits(int b, int c, int d) {
        return b ^ c ^ d;
    }

    /**
     * Per-bit c XOR (b OR NOT d); used by the fourth round.
     */
    private static int mixBits(int b, int c, int d) {
        return c ^ (b | ~d);
    }

    /**
     * For each bit takes c where b is 1 and d where b is 0; used by the first round.
     */
    private static int chooseBits(int b, int c, int d) {
        return (b & c) | (~b & d);
    }

    /**
     * All four step methods share one shape: add a, the round function, message word x and
     * constant t with wraparound modulo 2^32, rotate by shift, then add b. They differ only in the
     * round function.
     */
    private int stepG(int a, int b, int c, int d, int x, int shift, int t) {
        int sum = a + selectBits(b, c, d) + x + t;
        return b + rotateLeft(sum, shift);
    }

    private int stepH(int a, int b, int c, int d, int x, int shift, int t) {
        int sum = a + parityBits(b, c, d) + x + t;
        return b + rotateLeft(sum, shift);
    }

    private int stepI(int a, int b, int c, int d, int x, int shift, int t) {
        int sum = a + mixBits(b, c, d) + x + t;
        return b + rotateLeft(sum, shift);
    }

    private int stepF(int a, int b, int c, int d, int x, int shift, int t) {
        int sum = a + chooseBits(b, c, d) + x + t;
        return b + rotateLeft(sum, shift);
    }

    /**
     * Compresses the 64 bytes in buffer into state: it decodes sixteen words, runs four rounds of
     * sixteen steps and adds the result into state.
     */
    private void transformBlock() {
        // Flags.GUARD is read once here; any nonzero value ends the decoding loop after its first
        // pass.
        int guard = Flags.GUARD;
        int wordIndex = 0;
        int[] scratchWords = new int[16];
        // Little-endian decoding of the buffered block
        for (int i = 0; i < buffer.length; i += 4) {
            // Byte i is the lowest, so bytes 01 02 03 04 decode to 0x04030201. This matches the
            // byte order finish uses for output.
            scratchWords[wordIndex++] = (buffer[i] & 0xFF)
                    | ((buffer[i + 1] & 0xFF) << 8)
                    | ((buffer[i + 2] & 0xFF) << 16)
                    | ((buffer[i + 3] & 0xFF) << 24);
            if (guard != 0) {
                break;
            }
        }

        workA = state[0];
        workB = state[1];
        workC = state[2];
        workD = state[3];

        // Each step overwrites one register and the next step shifts the roles (A, D, C, B in
        // turn). Round one takes message words in order 0 to 15.
        workA = stepF(workA, workB, workC, workD, scratchWords[0], MD5_SHIFT_R1A, -680876936);
        workD = stepF(workD, workA, workB, workC, scratchWords[1], MD5_SHIFT_R1B, -389564586);
        workC = stepF(workC, workD, workA, workB, scratchWords[2], MD5_SHIFT_R1C, 606105819);
        workB = stepF(workB, workC, workD, workA, scratchWords[3], MD5_SHIFT_R1D, -1044525330);
        workA = stepF(workA, workB, workC, workD, scratchWords[4], MD5_SHIFT_R1A, -176418897);
        workD = stepF(workD, workA, workB, workC, scratchWords[5], MD5_SHIFT_R1B, 1200080426);
        workC = stepF(workC, workD, workA, workB, scratchWords[6], MD5_SHIFT_R1C, -1473231341);
        workB = stepF(workB, workC, workD, workA, scratchWords[7], MD5_SHIFT_R1D, -45705983);
        workA = stepF(workA, workB, workC, workD, scratchWords[8], MD5_SHIFT_R1A, 1770035416);
        workD = stepF(workD, workA, workB, workC, scratchWords[9], MD5_SHIFT_R1B, -1958414417);
        workC = stepF(workC, workD, workA, workB, scratchWords[10], MD5_SHIFT_R1C, -42063);
        workB = stepF(workB, workC, workD, workA, scratchWords[11], MD5_SHIFT_R1D, -1990404162);
        workA = stepF(workA, workB, workC, workD, scratchWords[12], MD5_SHIFT_R1A, 1804603682);
        workD = stepF(workD, workA, workB, workC, scratchWords[13], MD5_SHIFT_R1B, -40341101);
        workC = stepF(workC, workD, workA, workB, scratchWords[14], MD5_SHIFT_R1C, -1502002290);
        workB = stepF(workB, workC, workD, workA, scratchWords[15], MD5_SHIFT_R1D, 1236535329);

        // Round two starts at word 1 and steps by 5 modulo 16: 1, 6, 11, 0, 5 and so on.
        workA = stepG(workA, workB, workC, workD, scratchWords[1], MD5_SHIFT_R2A, -165796510);
        workD = stepG(workD, workA, workB, workC, scratchWords[6], MD5_SHIFT_R2B, -1069501632);
        workC = stepG(workC, workD, workA, workB, scratchWords[11], MD5_SHIFT_R2C, 643717713);
        workB = stepG(workB, workC, workD, workA, scratchWords[0], MD5_SHIFT_R2D, -373897302);
        workA = stepG(workA, workB, workC, workD, scratchWords[5], MD5_SHIFT_R2A, -701558691);
        workD = stepG(workD, workA, workB, workC, scratchWords[10], MD5_SHIFT_R2B, 38016083);
        workC = stepG(workC, workD, workA, workB, scratchWords[15], MD5_SHIFT_R2C, -660478335);
        workB = stepG(workB, workC, workD, workA, scratchWords[4], MD5_SHIFT_R2D, -405537848);
        workA = stepG(workA, workB, workC, workD, scratchWords[9], MD5_SHIFT_R2A, 568446438);
        workD = stepG(workD, workA, workB, workC, scratchWords[14], MD5_SHIFT_R2B, -1019803690);
        workC = stepG(workC, workD, workA, workB, scratchWords[3], MD5_SHIFT_R2C, -187363961);
        workB = stepG(workB, workC, workD, workA, scratchWords[8], MD5_SHIFT_R2D, 1163531501);
        workA = stepG(workA, workB, workC, workD, scratchWords[13], MD5_SHIFT_R2A, -1444681467);
        workD = stepG(workD, workA, workB, workC, scratchWords[2], MD5_SHIFT_R2B, -51403784);
        workC = stepG(workC, workD, workA, workB, scratchWords[7], MD5_SHIFT_R2C, 1735328473);
        workB = stepG(workB, workC, workD, workA, scratchWords[12], MD5_SHIFT_R2D, -1926607734);

        // Round three starts at word 5 and steps by 3 modulo 16: 5, 8, 11, 14, 1 and so on.
        workA = stepH(workA, workB, workC, workD, scratchWords[5], MD5_SHIFT_R3A, -378558);
        workD = stepH(workD, workA, workB, workC, scratchWords[8], MD5_SHIFT_R3B, -2022574463);
        workC = stepH(workC, workD, workA, workB, scratchWords[11], MD5_SHIFT_R3C, 1839030562);
        workB = stepH(workB, workC, workD, workA, scratchWords[14], MD5_SHIFT_R3D, -35309556);
        workA = stepH(workA, workB, workC, workD, scratchWords[1], MD5_SHIFT_R3A, -1530992060);
        workD = stepH(workD, workA, workB, workC, scratchWords[4], MD5_SHIFT_R3B, 1272893353);
        workC = stepH(workC, workD, workA, workB, scratchWords[7], MD5_SHIFT_R3C, -155497632);
        workB = stepH(workB, workC, workD, workA, scratchWords[10], MD5_SHIFT_R3D, -1094730640);
        workA = stepH(workA, workB, workC, workD, scratchWords[13], MD5_SHIFT_R3A, 681279174);
        workD = stepH(workD, workA, workB, workC, scratchWords[0], MD5_SHIFT_R3B, -358537222);
        workC = stepH(workC, workD, workA, workB, scratchWords[3], MD5_SHIFT_R3C, -722521979);
        workB = stepH(workB, workC, workD, workA, scratchWords[6], MD5_SHIFT_R3D, 76029189);
        workA = stepH(workA, workB, workC, workD, scratchWords[9], MD5_SHIFT_R3A, -640364487);
        workD = stepH(workD, workA, workB, workC, scratchWords[12], MD5_SHIFT_R3B, -421815835);
        workC = stepH(workC, workD, workA, workB, scratchWords[15], MD5_SHIFT_R3C, 530742520);
        workB = stepH(workB, workC, workD, workA, scratchWords[2], MD5_SHIFT_R3D, -995338651);

        // Round four starts at word 0 and steps by 7 modulo 16: 0, 7, 14, 5, 12 and so on.
        workA = stepI(workA, workB, workC, workD, scratchWords[0], MD5_SHIFT_R4A, -198630844);
        workD = stepI(workD, workA, workB, workC, scratchWords[7], MD5_SHIFT_R4B, 1126891415);
        workC = stepI(workC, workD, workA, workB, scratchWords[14], MD5_SHIFT_R4C, -1416354905);
        workB = stepI(workB, workC, workD, workA, scratchWords[5], MD5_SHIFT_R4D, -57434055);
        workA = stepI(workA, workB, workC, workD, scratchWords[12], MD5_SHIFT_R4A, 1700485571);
        workD = stepI(workD, workA, workB, workC, scratchWords[3], MD5_SHIFT_R4B, -1894986606);
        workC = stepI(workC, workD, workA, workB, scratchWords[10], MD5_SHIFT_R4C, -1051523);
        workB = stepI(workB, workC, workD, workA, scratchWords[1], MD5_SHIFT_R4D, -2054922799);
        workA = stepI(workA, workB, workC, workD, scratchWords[8], MD5_SHIFT_R4A, 1873313359);
        workD = stepI(workD, workA, workB, workC, scratchWords[15], MD5_SHIFT_R4B, -30611744);
        workC = stepI(workC, workD, workA, workB, scratchWords[6], MD5_SHIFT_R4C, -1560198380);
        workB = stepI(workB, workC, workD, workA, scratchWords[13], MD5_SHIFT_R4D, 1309151649);
        workA = stepI(workA, workB, workC, workD, scratchWords[4], MD5_SHIFT_R4A, -145523070);
        workD = stepI(workD, workA, workB, workC, scratchWords[11], MD5_SHIFT_R4B, -1120210379);
        workC = stepI(workC, workD, workA, workB, scratchWords[2], MD5_SHIFT_R4C, 718787259);
        workB = stepI(workB, workC, workD, workA, scratchWords[9], MD5_SHIFT_R4D, -343485551);

        // Adding instead of assigning carries every earlier block into the chaining value, so the
        // digest depends on the whole message.
        state[0] += workA;
        state[1] += workB;
        state[2] += workC;
        state[3] += workD;
    }

    @Override
    public void reset() {
        initState();
    }

    /**
     * Pads first, because pad runs the final block or blocks through transformBlock; only then
     * does state hold the finished digest.
     */
    @Override
    public void finish() {
        // A nonzero Flags.GUARD stops the output loop after the first word.
        int guard = Flags.GUARD;
        int idx = 0;
        pad();
        for (int i = 0; i < state.length; i++) {
            int word = state[i];
            // Each state word goes out low byte first, and four words give the 16 output bytes;
            // 0x67452301 becomes 01 23 45 67.
            output[idx] = (byte) (word & 0xFF);
            output[idx + 1] = (byte) ((word >> 8) & 0xFF);
            output[idx + 2] = (byte) ((word >> 16) & 0xFF);
            output[idx + 3] = (byte) ((word >> 24) & 0xFF);
            idx += 4;
            if (guard != 0) {
                break;
            }
        }
    }

    /**
     * Resets the chaining value and the length. Buffer is left as it is: with bitCount at 0 the
     * next write lands at offset 0, and pad rewrites every byte past the last one written.
     */
    private void initState() {
        state[0] = MD5_INIT_A;
        state[1] = MD5_INIT_B;
        state[2] = MD5_INIT_C;
        state[3] = MD5_INIT_D;
        bitCount = 0;
    }

    /**
     * Tops up a partly filled buffer and compresses it, then compresses whole 64-byte blocks, and
     * keeps any tail in buffer. Example: after 70 earlier bytes, bitCount is 560 and bufferOffset
     * is 6. With len 60, 58 bytes complete the block and the other 2 go to buffer[0..1].
     */
    private void absorb(byte[] data, int offset, int len) {
        int guard = Flags.GUARD;
        // Read before bitCount is advanced, so it counts only bytes from earlier calls.
        int bufferOffset = (bitCount >>> 3) & 0x3F;
        bitCount = bitCount + (len << 3);
        if ((bufferOffset + len) >= BLOCK_SIZE) {
            int fill = BLOCK_SIZE - bufferOffset;
            ByteArrays.copy(data, offset, buffer, bufferOffset, fill);
            ByteArrays.bytesToWords(buffer, 0, words, 0, DIGEST_WORDS);
            transformBlock();
            offset = offset + fill;
            len = len - fill;
            // Later bytes start a fresh block, so the tail copy below must land at offset 0.
            bufferOffset = 0;
        }
        while (len >= BLOCK_SIZE) {
            ByteArrays.copy(data, offset, buffer, 0, BLOCK_SIZE);
            ByteArrays.bytesToWords(buffer, 0, words, 0, DIGEST_WORDS);
            transformBlock();
            offset = offset + BLOCK_SIZE;
            len = len - BLOCK_SIZE;
            if (guard != 0) {
                break;
            }
        }
        // The remaining tail waits in buffer for the next call or for pad.
        ByteArrays.copy(data, offset, buffer, bufferOffset, len);
    }

    @Override
    public void update(byte[] input, int offset, int len) {
        absorb(input, offset, len);
    }

    @Override
    public void update(byte input) {
        // Wraps the byte in a one-element array so single bytes take the same buffering path.
        byte[] single = new byte[1];
        single[0] = input;
        update(single, 0, 1);
    }

    /**
     * Passes 16 to the superclass and sets the initial state, so a new instance is ready for
     * update.
     */
    public Md5Digest() {
        super(DIGEST_WORDS);
        reset();
    }

    /**
     * Appends 0x80, zero bytes and the bit length so the message ends on a block boundary, then
     * compresses the final block.
     */
    private void pad() {
        int offset = (bitCount >>> 3) & 0x3F;
        int guard = Flags.GUARD;
        buffer[offset++] = (byte) 0x80;
        // If more than 56 bytes are in use after the 0x80, the 8 length bytes no longer fit. The
        // block is then zero-filled and compressed, and a second block of zeros carries the
        // length. Example: 60 buffered bytes put 0x80 at 60, zero bytes 61..63, compress, then
        // zero bytes 0..55. With 55 buffered bytes, offset reaches exactly 56 and one block is
        // enough.
        if (offset > 56) {
            ByteArrays.fill(buffer, offset, (byte) 0x00, BLOCK_SIZE - offset);
            transformBlock();
            ByteArrays.fill(buffer, 0, (byte) 0x00, 56);
            if (guard != 0) {
                ByteArrays.fill(buffer, offset, (byte) 0x00, 56 - offset);
            }
        } else {
            // Zeroes from just after the 0x80 through byte 55, leaving 56..63 for the length; a
            // 3-byte message gets 0x80 at 3 and zeros at 4..55.
            ByteArrays.fill(buffer, offset, (byte) 0x00, 56 - offset);
        }
        ByteArrays.bytesToWords(buffer, 0, words, 0, DIGEST_WORDS);
        words[14] = bitCount >>> 32;
        words[15] = bitCount;
        // Bit length, little-endian, in bytes 56..59; its high word, bytes 60..63, is zero
        ByteArrays.fill(buffer, 60, (byte) 0x00, 4);
        // For a 3-byte message bitCount is 24, so buffer[56] is 0x18 and bytes 57..59 are zero.
        buffer[59] = (byte) (bitCount >> 24);
        buffer[58] = (byte) ((bitCount & 0x00FF0000) >> 16);
        buffer[57] = (byte) ((bitCount & 0x0000FF00) >> 8);
        buffer[56] = (byte) ((bitCount & 0x000000FF));
        transformBlock();
    }
}
