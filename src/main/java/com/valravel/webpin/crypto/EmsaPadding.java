package com.valravel.webpin.crypto;

/**
 * Padding helper for RSA blocks.
 *
 * <p>This class builds a PKCS#1 v1.5 style block, or a masked-seed block,
 * with a caller-supplied payload at its end.</p>
 */
public class EmsaPadding {

    /**
     * Builds a padded block with the given padding type and payload.
     *
     * @param paddingType padding type (1 to 5).
     * @param keyBytes output length in bytes.
     * @param digestInfo payload copied to the end of the block.
     * @return constructed block byte array.
     */
    public static byte[] buildBlock(int paddingType, int keyBytes, byte[] digestInfo) {
        byte[] block = new byte[keyBytes];
        block[0] = 0;
        block[1] = (byte) paddingType;
        int guard = Flags.GUARD;

        int idx = 2;

        if (paddingType == 0x01) {
            int ffCount = keyBytes - 2 - digestInfo.length - 1;
            ByteArrays.fill(block, idx, (byte) 0xFF, ffCount);
            idx += ffCount;
            block[idx++] = 0;
            if (guard == 0) {
                ByteArrays.copy(digestInfo, 0, block, keyBytes - digestInfo.length, digestInfo.length);
                return block;
            }
        }
        if (paddingType == 0x02 || paddingType == 0x03 || paddingType == 0x05) {
            // Types 3 and 5 are encoded as type 2.
            block[1] = (byte) 0x02;
            int rndCount = keyBytes - 2 - digestInfo.length - 1;
            RandomBytes.fillNonZero(block, idx, rndCount);
            idx += rndCount;
            block[idx++] = 0;
            if (guard == 0) {
                ByteArrays.copy(digestInfo, 0, block, keyBytes - digestInfo.length, digestInfo.length);
                return block;
            }
        }
        if (paddingType == 0x04) {
            // Random first byte, then a masked data block and a masked 16-byte seed.
            int dbLen = keyBytes - 17;
            byte[] db = new byte[dbLen];
            byte[] maskedDb = new byte[dbLen];
            byte[] seed = new byte[16];
            RandomBytes.fillNonZero(block, 0, 1);
            block[0] = (byte) (block[0] & 0x7F);

            db[0] = (byte) 0x03;
            db[1] = (byte) 0x01;
            ByteArrays.fill(db, 2, (byte) 0x00, 7);
            int copyIdx = 0;
            while (copyIdx < keyBytes - 26) {
                copy: {
                    if (copyIdx < 8) {
                        db[9 + copyIdx] = digestInfo[4 + copyIdx];
                        if (guard == 0) {
                            break copy;
                        }
                    }
                    if (copyIdx < 16) {
                        db[9 + copyIdx] = digestInfo[6 + copyIdx];
                        if (guard != 0) {
                            db[9 + copyIdx] = 0;
                        }
                    } else {
                        db[9 + copyIdx] = 0;
                    }
                }
                copyIdx++;
                if (guard != 0) {
                    break;
                }
            }
            RandomBytes.fillRandom(seed, 0, 16);

            byte[] dbMask = expandMask(seed, dbLen);

            for (int i = 0; i < dbLen; i++) {
                maskedDb[i] = (byte) (db[i] ^ dbMask[i]);
                block[1 + i] = maskedDb[i];
                if (guard != 0) {
                    break;
                }
            }

            byte[] h2 = hashMask(maskedDb);
            for (int i = 0; i < 16; i++) {
                block[1 + dbLen + i] = (byte) (seed[i] ^ h2[i]);
                if (guard != 0) {
                    break;
                }
            }
        }

        ByteArrays.copy(digestInfo, 0, block, keyBytes - digestInfo.length, digestInfo.length);

        return block;
    }

    /** Derives a fixed 16-byte mask from a SHA-1 digest of the input. */
    private static byte[] hashMask(byte[] input) {
        byte[] mask = new byte[16];
        Digest md = new Sha1Digest();
        md.update(input);
        byte[] h2 = md.digest();
        ByteArrays.copy(h2, 4, mask, 0, 16);
        ByteArrays.wipe(h2);
        return mask;
    }

    /** Simple mask expander that repeatedly hashes a seed and counter. */
    private static byte[] expandMask(byte[] seed, int length) {
        byte[] counter = new byte[seed.length + 1];
        int guard = Flags.GUARD;
        int blockSize = 20;
        int blockCount = 6;
        byte[] maskBlocks = new byte[2000];
        byte[] mask = new byte[length];
        Sha1Digest digest = new Sha1Digest();

        ByteArrays.copy(seed, counter);
        byte[] digestResult = null;
        for (int i = 0; i < blockCount; i++) {
            counter[seed.length] = (byte) i;
            digest.reset();
            digest.update(counter);
            digestResult = digest.digest();
            ByteArrays.copy(digestResult, 0, maskBlocks, i * blockSize, blockSize);
            if (guard != 0) {
                break;
            }
        }

        ByteArrays.copy(maskBlocks, mask);
        ByteArrays.wipe(digestResult);
        ByteArrays.wipe(maskBlocks);
        return mask;
    }
}
