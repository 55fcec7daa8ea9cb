package com.valravel.webpin;

import com.valravel.webpin.crypto.ByteArrays;
import com.valravel.webpin.crypto.Digest;
import com.valravel.webpin.crypto.EmsaPadding;
import com.valravel.webpin.crypto.Md5Digest;
import com.valravel.webpin.crypto.RandomBytes;
import com.valravel.webpin.crypto.Sha1Digest;
import com.valravel.webpin.crypto.WPException;
import com.valravel.webpin.fdn.BlockCipher;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * The versioned WebPIN API (version 4.0) and the work that WPProtect, WPCrypto and WPTransact
 * share.
 *
 * <p>Every session starts a PinCipher: its random seed goes to the server under the RSA key
 * (the "encrypted key"), and the session keys are drawn from it, so that only the holder of the
 * private key can rebuild them. PIN blocks and MACs use 3DES; messages of WP_encryptMsg use AES.
 * Mode 1 is ECB, mode 2 is CBC. A MAC is the first 8 bytes of the last CBC block over the data
 * padded with 0x80 and zeros, under a zero IV.
 */
public class WPManager {

    private static final String VERSION = "4.0";

    public static String WP_getVersion() {
        return VERSION;
    }

    /**
     * Encrypts a numeric PIN as an ISO 9564 format 0 block and MACs the account number, token
     * data and user data. The reply holds the version and key index, the encrypted key, the
     * encrypted PIN block and the MAC, in hex: run together for reply type 1, separated by
     * commas for reply type 2.
     */
    public static String WP_encryptISOPINAndGenerateMAC(int majorVersion, int minorVersion, int keyIndex,
            int replyType, String rsaModulus, String rsaExponent, String pin, String accountNumber,
            String tokenData, String userData) throws WPException {
        return encryptPINs(majorVersion, minorVersion, keyIndex, replyType, rsaModulus, rsaExponent,
                accountNumber, tokenData, userData, isoBlock(pin, accountNumber));
    }

    /** As WP_encryptISOPINAndGenerateMAC, for a PIN of any characters (see alphaBlock). */
    public static String WP_encryptAlphaPINAndGenerateMAC(int majorVersion, int minorVersion, int keyIndex,
            int replyType, String rsaModulus, String rsaExponent, String pin, String accountNumber,
            String tokenData, String userData) throws WPException {
        return encryptPINs(majorVersion, minorVersion, keyIndex, replyType, rsaModulus, rsaExponent,
                accountNumber, tokenData, userData, alphaBlock(pin));
    }

    /** As WP_encryptISOPINAndGenerateMAC, with the new PIN's block after the old one's. */
    public static String WP_encryptChangeISOPINAndGenerateMAC(int majorVersion, int minorVersion, int keyIndex,
            int replyType, String rsaModulus, String rsaExponent, String oldPin, String newPin,
            String accountNumber, String tokenData, String userData) throws WPException {
        return encryptPINs(majorVersion, minorVersion, keyIndex, replyType, rsaModulus, rsaExponent,
                accountNumber, tokenData, userData, isoBlock(oldPin, accountNumber), isoBlock(newPin, accountNumber));
    }

    public static String WP_encryptChangeAlphaPINAndGenerateMAC(int majorVersion, int minorVersion, int keyIndex,
            int replyType, String rsaModulus, String rsaExponent, String oldPin, String newPin,
            String accountNumber, String tokenData, String userData) throws WPException {
        return encryptPINs(majorVersion, minorVersion, keyIndex, replyType, rsaModulus, rsaExponent,
                accountNumber, tokenData, userData, alphaBlock(oldPin), alphaBlock(newPin));
    }

    /**
     * Encrypts data under a new AES key with the given IV (32 hex digits). Returns the envelope
     * and the AES key in hex. The envelope, in hex: version and key index (3 digits), encrypted
     * key, the IV under the AES key (ECB), the timestamp under RSA, the data's digest (sourceAlgo
     * as in WP_hashData) and the data under the AES key (CBC, 0x80 padding), a MAC key under RSA
     * and the MAC of the encrypted data.
     */
    public static String[] WP_encryptMsg(int majorVersion, int minorVersion, String rsaModulus, String rsaExponent,
            int keyIndex, int sourceAlgo, String iv, byte[] data, String timestamp) throws WPException {
        checkVersion(majorVersion, minorVersion);
        if (data == null || timestamp == null) {
            throw new WPException(WPException.ERRID_NullData);
        }
        if (iv == null) {
            throw new WPException(WPException.ERRID_NullIV);
        }
        if (iv.length() != 32) {
            throw new WPException(WPException.ERRID_InvalidIVLength);
        }
        BigInteger[] rsa = rsaKey(rsaModulus, rsaExponent);
        PinCipher session = new PinCipher(PinCipher.TYPE_FOUR);
        byte[] key = new byte[16];
        session.update(key);
        byte[] macKey = new byte[16];
        RandomBytes.fill(macKey);
        byte[] encryptedData = cipher(pad(data, 16), key, iv, Cipher.ENCRYPT_MODE);
        String envelope = String.format("%X%X%X", majorVersion, minorVersion, keyIndex)
                + session.encrypt_fdn(rsa[0], rsa[1])
                + ByteArrays.toHex(cipher(ByteArrays.fromHex(iv), key, null, Cipher.ENCRYPT_MODE))
                + rsaEncrypt(timestamp.getBytes(StandardCharsets.UTF_8), rsa)
                + ByteArrays.toHex(cipher(pad(hash(sourceAlgo, data), 16), key, iv, Cipher.ENCRYPT_MODE))
                + ByteArrays.toHex(encryptedData)
                + rsaEncrypt(macKey, rsa)
                + mac(macKey, encryptedData);
        return new String[] {envelope, ByteArrays.toHex(key)};
    }

    /** Decrypts whole blocks with a key in hex: mode 1 (ECB) needs no IV, mode 2 (CBC) one in hex. */
    public static byte[] WP_decryptMsgWithIV(int majorVersion, int minorVersion, int mode, byte[] data, String iv,
            String key) throws WPException {
        checkVersion(majorVersion, minorVersion);
        if (data == null) {
            throw new WPException(WPException.ERRID_NullCipher);
        }
        if (key == null) {
            throw new WPException(WPException.ERRID_NullKey);
        }
        byte[] keyBytes = ByteArrays.fromHex(key);
        String ivHex = ivFor(mode, iv == null ? null : ByteArrays.fromHex(iv), blockSize(keyBytes));
        return cipher(data, keyBytes, ivHex, Cipher.DECRYPT_MODE);
    }

    /** Hash type 1: MD5, 2: SHA-1, 3: SHA-256; the digest in hex. */
    public static String WP_hashData(int majorVersion, int minorVersion, int hashType, byte[] data)
            throws WPException {
        checkVersion(majorVersion, minorVersion);
        return ByteArrays.toHex(hash(hashType, data));
    }

    private static String encryptPINs(int majorVersion, int minorVersion, int keyIndex, int replyType,
            String rsaModulus, String rsaExponent, String accountNumber, String tokenData, String userData,
            byte[]... blocks) throws WPException {
        checkVersion(majorVersion, minorVersion);
        if (replyType != 1 && replyType != 2) {
            throw new WPException(WPException.ERRID_InvalidEnvelopeType);
        }
        if (accountNumber == null || !accountNumber.matches("\\d{12,19}")) {
            throw new WPException(WPException.ERRID_InvalidAccountNumber);
        }
        if (tokenData == null || userData == null) {
            throw new WPException(WPException.ERRID_NullData);
        }
        String[] fields = protect(PinCipher.TYPE_FOUR, rsaKey(rsaModulus, rsaExponent), 1, null,
                (accountNumber + tokenData + userData).getBytes(StandardCharsets.UTF_8), blocks);
        String separator = replyType == 2 ? "," : "";
        return String.format("%X%X%X", majorVersion, minorVersion, keyIndex) + separator
                + String.join(separator, fields);
    }

    /**
     * Starts a session of the given type, encrypts each block with its 3DES PIN key and MACs the
     * data with its 3DES MAC key: {encrypted key, encrypted blocks..., MAC}.
     */
    static String[] protect(byte type, BigInteger[] rsa, int mode, byte[] iv, byte[] macData, byte[]... blocks)
            throws WPException {
        String ivHex = ivFor(mode, iv, 8);
        PinCipher session = new PinCipher(type);
        byte[] pinKey = new byte[24];
        session.update(pinKey);
        byte[] macKey = new byte[24];
        session.update(macKey);
        String[] fields = new String[blocks.length + 2];
        fields[0] = session.encrypt_fdn(rsa[0], rsa[1]);
        for (int i = 0; i < blocks.length; i++) {
            fields[i + 1] = ByteArrays.toHex(cipher(blocks[i], pinKey, ivHex, Cipher.ENCRYPT_MODE));
        }
        fields[blocks.length + 1] = mac(macKey, macData);
        return fields;
    }

    /** ISO 9564 format 0: the PIN field XOR the twelve rightmost account digits without the check digit. */
    static byte[] isoBlock(String pin, String accountNumber) throws WPException {
        if (pin == null || !pin.matches("\\d{4,12}")) {
            throw new WPException(WPException.ERRID_InvalidPIN);
        }
        if (accountNumber == null || !accountNumber.matches("\\d+")) {
            throw new WPException(WPException.ERRID_InvalidAccountNumber);
        }
        String digits = "000000000000" + accountNumber.substring(0, accountNumber.length() - 1);
        byte[] block = ByteArrays.fromHex((String.format("0%X", pin.length()) + pin + "FFFFFFFFFFFF").substring(0, 16));
        byte[] account = ByteArrays.fromHex("0000" + digits.substring(digits.length() - 12));
        for (int i = 0; i < 8; i++) {
            block[i] ^= account[i];
        }
        return block;
    }

    /** A PIN of any characters: its UTF-8 length in one byte, the bytes, random fill to whole 8-byte blocks. */
    static byte[] alphaBlock(String pin) throws WPException {
        if (pin == null || pin.isEmpty()) {
            throw new WPException(WPException.ERRID_InvalidPIN);
        }
        byte[] chars = pin.getBytes(StandardCharsets.UTF_8);
        if (chars.length > 255) {
            throw new WPException(WPException.ERRID_InvalidPIN);
        }
        byte[] block = new byte[(chars.length / 8 + 1) * 8];
        RandomBytes.fill(block);
        block[0] = (byte) chars.length;
        System.arraycopy(chars, 0, block, 1, chars.length);
        return block;
    }

    static byte[] hash(int hashType, byte[] data) throws WPException {
        if (data == null) {
            throw new WPException(WPException.ERRID_NullData);
        }
        if (hashType == 1 || hashType == 2) {
            Digest digest = hashType == 1 ? new Md5Digest() : new Sha1Digest();
            digest.update(data);
            return digest.digest();
        }
        if (hashType != 3) {
            throw new WPException(WPException.ERRID_InvalidHashType);
        }
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new WPException(WPException.ERRID_InvalidHashType, e.getMessage());
        }
    }

    static BigInteger[] rsaKey(String modulus, String exponent) throws WPException {
        if (modulus == null || exponent == null) {
            throw new WPException(WPException.ERRID_NullRSAPublicKey);
        }
        try {
            BigInteger[] key = {new BigInteger(modulus, 16), new BigInteger(exponent, 16)};
            if (key[0].bitLength() >= 512 && key[1].signum() > 0) {
                return key;
            }
        } catch (NumberFormatException e) {
            // falls through to the error below
        }
        throw new WPException(WPException.ERRID_InvalidRSAPublicKey);
    }

    /** PKCS#1 v1.5 encryption (EmsaPadding type 2) of data under the RSA key, in hex. */
    static String rsaEncrypt(byte[] data, BigInteger[] rsa) {
        int length = (rsa[0].bitLength() + 1) / 8;
        BigInteger block = new BigInteger(1, EmsaPadding.buildBlock(2, length, data));
        StringBuilder hex = new StringBuilder(block.modPow(rsa[1], rsa[0]).toString(16).toUpperCase());
        while (hex.length() < length * 2) {
            hex.insert(0, '0');
        }
        return hex.toString();
    }

    static String ivFor(int mode, byte[] iv, int blockSize) throws WPException {
        if (mode == 1) {
            return null;
        }
        if (mode != 2) {
            throw new WPException(WPException.ERRID_InvalidMode);
        }
        if (iv == null) {
            throw new WPException(WPException.ERRID_NullIV);
        }
        if (iv.length != blockSize) {
            throw new WPException(WPException.ERRID_InvalidIVLength);
        }
        return ByteArrays.toHex(iv);
    }

    static int blockSize(byte[] key) {
        return key.length == 24 ? 8 : 16;
    }

    static byte[] cipher(byte[] data, byte[] key, String iv, int mode) throws WPException {
        try {
            return BlockCipher.processBytes(data, ByteArrays.toHex(key), iv, mode);
        } catch (IllegalArgumentException e) {
            throw new WPException(WPException.ERRID_EncryptionFailure, e.getMessage());
        }
    }

    static String mac(byte[] key, byte[] data) throws WPException {
        int blockSize = blockSize(key);
        byte[] last = cipher(pad(data, blockSize), key, ByteArrays.toHex(new byte[blockSize]), Cipher.ENCRYPT_MODE);
        return ByteArrays.toHex(Arrays.copyOfRange(last, last.length - blockSize, last.length - blockSize + 8));
    }

    /** Adds 0x80 and zeros up to whole blocks. */
    static byte[] pad(byte[] data, int blockSize) {
        byte[] padded = Arrays.copyOf(data, (data.length / blockSize + 1) * blockSize);
        padded[data.length] = (byte) 0x80;
        return padded;
    }

    /** Takes off the padding that pad added; data without it is returned as it is. */
    static byte[] unpad(byte[] data) {
        int end = data.length - 1;
        while (end > 0 && data[end] == 0) {
            end--;
        }
        return end >= 0 && data[end] == (byte) 0x80 ? Arrays.copyOf(data, end) : data;
    }

    private static void checkVersion(int majorVersion, int minorVersion) throws WPException {
        if (majorVersion != 4) {
            throw new WPException(WPException.ERRID_InvalidMajorVersion);
        }
        if (minorVersion != 0) {
            throw new WPException(WPException.ERRID_InvalidMinorVersion);
        }
    }
}
