package com.valravel.webpin;

import com.valravel.webpin.crypto.ByteArrays;
import com.valravel.webpin.crypto.EmsaPadding;
import com.valravel.webpin.crypto.RandomBytes;
import com.valravel.webpin.crypto.WPException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Transaction helpers under a server's RSA key (see WPManager): a MAC under a new session key,
 * digests, and the check of the server's signatures.
 */
public class WPTransact {

    /** DER prefix of a SHA-1 DigestInfo (PKCS#1). */
    private static final byte[] SHA1_DIGEST_INFO = ByteArrays.fromHex("3021300906052B0E03021A05000414");

    private String rsaModulus;
    private String rsaExponent;
    private String encryptedKey;
    private String messageData;
    private String messageMAC;

    public String getVersion() {
        return WPManager.WP_getVersion();
    }

    public void setRandomSeed(String seed) {
        RandomBytes.seed(seed.getBytes(StandardCharsets.UTF_8));
    }

    public void setRSAPKey(String modulus, String exponent) {
        rsaModulus = modulus;
        rsaExponent = exponent;
    }

    /** The 3DES MAC of data in hex; the session's encrypted key is kept for getEncryptedKey. */
    public String generateMAC(String data) throws WPException {
        if (data == null) {
            throw new WPException(WPException.ERRID_NullData);
        }
        String[] fields = WPManager.protect(PinCipher.TYPE_ONE, WPManager.rsaKey(rsaModulus, rsaExponent), 1, null,
                data.getBytes(StandardCharsets.UTF_8));
        encryptedKey = fields[0];
        messageMAC = fields[1];
        messageData = data;
        return messageMAC;
    }

    /** Hash type 1: MD5, 2: SHA-1, 3: SHA-256; the digest in hex. */
    public String hashData(int hashType, byte[] data) throws WPException {
        return ByteArrays.toHex(WPManager.hash(hashType, data));
    }

    /** True when signature is the RSA key's PKCS#1 v1.5 SHA-1 signature of data. */
    public boolean RSAVerifySignature(byte[] signature, byte[] data) throws WPException {
        if (signature == null || data == null) {
            throw new WPException(WPException.ERRID_NullData);
        }
        BigInteger[] rsa = WPManager.rsaKey(rsaModulus, rsaExponent);
        int length = (rsa[0].bitLength() + 1) / 8;
        BigInteger value = new BigInteger(1, signature);
        if (signature.length != length || value.compareTo(rsa[0]) >= 0) {
            return false;
        }
        byte[] hash = WPManager.hash(2, data);
        byte[] digestInfo = new byte[SHA1_DIGEST_INFO.length + hash.length];
        System.arraycopy(SHA1_DIGEST_INFO, 0, digestInfo, 0, SHA1_DIGEST_INFO.length);
        System.arraycopy(hash, 0, digestInfo, SHA1_DIGEST_INFO.length, hash.length);
        return value.modPow(rsa[1], rsa[0]).equals(new BigInteger(1, EmsaPadding.buildBlock(1, length, digestInfo)));
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public String getMessageData() {
        return messageData;
    }

    public String getMessageMAC() {
        return messageMAC;
    }
}
