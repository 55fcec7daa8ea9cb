package com.caldavia.soft.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;
import java.util.zip.CRC32;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * CryptoUtils
 * A collection of static utility methods to perform cryptographic operations.
 */
public class CryptoUtils {

    /**
     * Convert byte array into hex string
     *
     * @param bytes Array of bytes
     * @return Hex formatted string
     */
    public static String toHex(byte[] bytes) {

        StringBuilder sb = new StringBuilder(2 * bytes.length);
        Formatter formatter = new Formatter(sb);
        for (byte b : bytes)
            formatter.format("%02x", b);
        formatter.close();

        return sb.toString();
    }

    /**
     * Performs AES encrypt, in "CBC" mode, with "PKCS5" padding.
     *
     * @param cleartext  Cleartext
     * @param passphrase Passphrase (used as the salt as well)
     * @return Ciphertext
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeyException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     */
    public static byte[] aesEncrypt(
            byte[] cleartext, byte[] passphrase)
            throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {

        Pbkdf2Generator pbkdf2Generator = new Pbkdf2Generator(passphrase, passphrase, 1000);

        byte[] key = pbkdf2Generator.deriveBytes(32);
        byte[] iv = pbkdf2Generator.deriveBytes(16);

        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParams = new IvParameterSpec(iv);

        // Init the Cipher
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParams);

        // Encrypt the given message
        return cipher.doFinal(cleartext);
    }

    /**
     * Calculates the CRC32 checksum on the given message.
     *
     * @param message input to apply the checksum to
     * @return CRC32 checksum
     */
    public static long crc32(byte[] message) {
        CRC32 checksum = new CRC32();
        checksum.update(message);
        return checksum.getValue();
    }

    /**
     * Calculates the SHA-256 digest of the given string message.
     *
     * @param message input to apply the hash to
     * @return SHA-256 hash bytes
     * @throws NoSuchAlgorithmException
     */
    public static byte[] sha256Bytes(String message) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(message.getBytes(StandardCharsets.UTF_8));
        return hash;
    }

    /**
     * Performs AES encrypt, in "CBC" mode, with "PKCS5" padding.
     *
     * @param cleartext  Cleartext
     * @param passphrase Passphrase
     * @param salt       Salt for the key derivation
     * @return Ciphertext
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeyException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     */
    public static byte[] aesEncryptWithSalt(
            byte[] cleartext, byte[] passphrase, byte[] salt)
            throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException
    {
        Pbkdf2Generator pbkdf2Generator = new Pbkdf2Generator(passphrase, salt, 1000);

        byte[] key = pbkdf2Generator.deriveBytes(32);
        byte[] iv = pbkdf2Generator.deriveBytes(16);

        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParams = new IvParameterSpec(iv);

        // Init the Cipher
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParams);

        // Encrypt the given message
        return cipher.doFinal(cleartext);
    }

    /**
     * Returns the bytes representation of a given hex string.
     *
     * @param s the hex string
     * @return the bytes representation
     */
    public static byte[] fromHex(String s) {
        char[] chars = s.toCharArray();
        byte[] bytes = new byte[chars.length / 2];

        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ((Character.digit(chars[i * 2], 16) << 4)
                    | Character.digit(chars[i * 2 + 1], 16));
        }

        return bytes;
    }

    /**
     * Performs AES decrypt, in "CBC" mode, with "PKCS5" padding.
     *
     * @param ciphertext ciphertext message
     * @param passphrase passphrase (used as the salt as well)
     * @return cleartext message
     * @throws NoSuchAlgorithmException
     * @throws IllegalBlockSizeException
     * @throws BadPaddingException
     * @throws InvalidKeyException
     * @throws InvalidAlgorithmParameterException
     * @throws NoSuchPaddingException
     */
    public static byte[] aesDecrypt(
            byte[] ciphertext, byte[] passphrase)
            throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {

        Pbkdf2Generator pbkdf2Generator = new Pbkdf2Generator(passphrase, passphrase, 1000);

        byte[] key = pbkdf2Generator.deriveBytes(32);
        byte[] iv = pbkdf2Generator.deriveBytes(16);

        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParams = new IvParameterSpec(iv);

        // Init the Cipher
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams);

        // Decrypt the given message
        return cipher.doFinal(ciphertext);
    }

    /**
     * Converts a big-endian byte array into its long equivalent.
     * Arrays shorter than 8 bytes are left-padded with zeros.
     *
     * @param bytes the value in bytes
     * @return the long value
     */
    public static long bytesToLong(byte[] bytes) {
        byte[] longBytes;

        if (bytes.length < 8) {

            int len = (8 < bytes.length) ? bytes.length : 8;
            longBytes = new byte[len];

            // Pad bytes to fill array
            for (int i = 0; i < len; i++) {
                if (i < len - bytes.length) {
                    longBytes[i] = 0;
                } else {
                    longBytes[i] = bytes[i - (len - bytes.length)];
                }
            }
        } else {
            longBytes = bytes;
        }

        return ((long) (longBytes[0] & 0xff) << 56)
                | ((long) (longBytes[1] & 0xff) << 48)
                | ((long) (longBytes[2] & 0xff) << 40)
                | ((long) (longBytes[3] & 0xff) << 32)
                | ((long) (longBytes[4] & 0xff) << 24)
                | ((long) (longBytes[5] & 0xff) << 16)
                | ((long) (longBytes[6] & 0xff) << 8)
                | ((long) (longBytes[7] & 0xff));
    }

    /**
     * Performs AES decrypt, in "CBC" mode, with "PKCS5" padding.
     *
     * @param cleartext the ciphertext to decrypt
     * @param passphrase the passphrase
     * @param salt the salt for the key derivation
     * @return the decrypted bytes
     */
    public static byte[] aesDecryptWithSalt(
            byte[] cleartext,
            byte[] passphrase,
            byte[] salt)
            throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException
    {

        Pbkdf2Generator pbkdf2Generator = new Pbkdf2Generator(passphrase, salt, 1000);

        byte[] key = pbkdf2Generator.deriveBytes(32);
        byte[] iv = pbkdf2Generator.deriveBytes(16);

        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParams = new IvParameterSpec(iv);

        // Init the Cipher
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams);

        // Decrypt the given message
        return cipher.doFinal(cleartext);
    }

    /**
     * Calculates the SHA-256 digest of the given string message.
     *
     * @param message the message
     * @return the hashed message in string representation
     * @throws NoSuchAlgorithmException
     */
    public static String sha256Hex(String message) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(message.getBytes(StandardCharsets.UTF_8));

        StringBuilder hexString = new StringBuilder();
        for (byte b : hash) {
            String hex = Integer.toString((0xff & b) + 0x100, 16).substring(1);
            hexString.append(hex);
        }
        return hexString.toString();
    }

    /**
     * Calculates the SHA-256 digest of the given byte array message.
     *
     * @param data the message
     * @return the hashed message in byte array representation
     * @throws NoSuchAlgorithmException
     */
    public static byte[] sha256(byte[] data) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(data);
        return digest.digest();
    }

}
