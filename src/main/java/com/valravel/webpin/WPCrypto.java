package com.valravel.webpin;

import com.valravel.webpin.crypto.ByteArrays;
import com.valravel.webpin.crypto.RandomBytes;
import com.valravel.webpin.crypto.WPException;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;

/**
 * Message encryption under a server's RSA key (see WPManager): encryptMsg starts a session and
 * encrypts the message with its key; decryptMsg opens a response that the server encrypted with
 * the same key and IV.
 */
public class WPCrypto {

    private String rsaModulus;
    private String rsaExponent;
    private byte[] key;
    private byte[] iv;
    private String encryptedKey;
    private String encryptedMessage;
    private byte[] response;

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

    /**
     * Algorithm 1 is 3DES, 2 AES; mode 1 is ECB, 2 CBC, where a null IV draws a random one. The
     * message is padded with 0x80 and zeros. Returns the encrypted message in hex.
     */
    public String encryptMsg(int algorithm, int mode, byte[] iv, byte[] message) throws WPException {
        if (algorithm != 1 && algorithm != 2) {
            throw new WPException(WPException.ERRID_InvalidEnvelopeType);
        }
        if (message == null) {
            throw new WPException(WPException.ERRID_NullData);
        }
        BigInteger[] rsa = WPManager.rsaKey(rsaModulus, rsaExponent);
        PinCipher session = new PinCipher((byte) algorithm);
        byte[] sessionKey = new byte[algorithm == 1 ? 24 : 16];
        session.update(sessionKey);
        int blockSize = WPManager.blockSize(sessionKey);
        if (mode == 2 && iv == null) {
            iv = new byte[blockSize];
            RandomBytes.fill(iv);
        }
        String ivHex = WPManager.ivFor(mode, iv, blockSize);
        encryptedMessage = ByteArrays.toHex(
                WPManager.cipher(WPManager.pad(message, blockSize), sessionKey, ivHex, Cipher.ENCRYPT_MODE));
        encryptedKey = session.encrypt_fdn(rsa[0], rsa[1]);
        key = sessionKey;
        this.iv = iv;
        return encryptedMessage;
    }

    /** Decrypts hex under the session key and IV of the last encryptMsg and takes off the padding. */
    public byte[] decryptMsg(int mode, String cipherText) throws WPException {
        if (key == null) {
            throw new WPException(WPException.ERRID_NullKey);
        }
        if (cipherText == null) {
            throw new WPException(WPException.ERRID_NullCipher);
        }
        String ivHex = WPManager.ivFor(mode, iv, WPManager.blockSize(key));
        response = WPManager.unpad(
                WPManager.cipher(ByteArrays.fromHex(cipherText), key, ivHex, Cipher.DECRYPT_MODE));
        return response;
    }

    public String getEncryptedMessage() {
        return encryptedMessage;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public byte[] getIV() {
        return iv;
    }

    public String getIVHex() {
        return iv == null ? null : ByteArrays.toHex(iv);
    }

    public byte[] getResponse() {
        return response;
    }

    public String getResponseHex() {
        return response == null ? null : ByteArrays.toHex(response);
    }

    public String getResponseString() {
        return response == null ? null : new String(response, StandardCharsets.UTF_8);
    }
}
