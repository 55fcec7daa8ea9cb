/*
 * Computes SHA-256 digests of byte arrays and UTF-8 strings and renders them as text, two
 * characters per byte, using a character table supplied by the native OCRJni library. Both static
 * fields are filled by native calls when the class initializes, so the first use of anything here
 * also loads that library.
 */
package com.vellalor.ocr.security;

import com.vellalor.ocr.util.OCRJni;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HexUtils {
    public static  String secretCode  =  OCRJni.getSecretCode();
    /**
     * 文件hash加密
     * @param buffer   文件字节流
     * @return 摘要的16进制
     * @throws NoSuchAlgorithmException  没有加密算法
     */
    public static String getFileHash(byte [] buffer) throws NoSuchAlgorithmException {
        MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
        byte[] hash = sha256.digest(buffer);
        return toHexString(hash);
    }

    /**
     * 字符串hash
     * @param msgStr   msg字符串
     * @return 摘要的16进制
     * @throws NoSuchAlgorithmException  没有加密算法
     * @throws UnsupportedEncodingException  编码异常
     */
    public static String signature(String msgStr)  throws NoSuchAlgorithmException,UnsupportedEncodingException {
        return toHexString(sha256(msgStr.getBytes("UTF-8")));
    }

    public static byte[] sha256(byte[] content) throws NoSuchAlgorithmException {
        MessageDigest encryptedAlgorithm = MessageDigest.getInstance("SHA-256");
        encryptedAlgorithm.reset();
        encryptedAlgorithm.update(content);
        return encryptedAlgorithm.digest();
    }

    /**
     * toHexString indexes this by nibble values 0 to 15, so the native string must hold at least
     * 16 characters.
     */
    private static char [] hex = OCRJni.getHex().toCharArray();
    /**
     * 二进制转16进制字符串
     * @param bytes 二进制哈希
     * @return 16进制字符串
     */
    public static String toHexString(byte [] bytes) {
        if(bytes == null) {
            return null;
        }
        StringBuilder hexSb = new StringBuilder(bytes.length << 1);
        for(int i = 0; i < bytes.length; i++) {
            // Masking before the shift keeps the sign extension of a negative byte out of the
            // index. For 0xAB (-85) the high nibble is 10 and the low nibble is 11, both in range
            // 0 to 15.
            hexSb.append(hex[(bytes[i] & 0xF0) >> 4]);
            hexSb.append(hex[bytes[i] & 0xF]);
        }
        return hexSb.toString();
    }

}
