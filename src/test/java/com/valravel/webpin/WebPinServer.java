package com.valravel.webpin;

import com.valravel.webpin.crypto.ByteArrays;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The server's side in the tests: a key pair, and the session keys and blocks opened with it. */
public final class WebPinServer {

    public final KeyPair keys;

    public WebPinServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
    }

    public String modulus() {
        return ((RSAPublicKey) keys.getPublic()).getModulus().toString(16).toUpperCase();
    }

    /** Opens the session seed and draws length key bytes from it: SHA-1 over 'A', 'BB', 'CCC'... and the seed. */
    public byte[] sessionKeys(String encryptedKey, int length) throws Exception {
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        byte[] seed = rsa.doFinal(ByteArrays.fromHex(encryptedKey));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        for (int round = 1; stream.size() < length; round++) {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] counter = new byte[round];
            Arrays.fill(counter, (byte) ('A' + round - 1));
            sha1.update(counter);
            stream.write(sha1.digest(seed));
        }
        return Arrays.copyOf(stream.toByteArray(), length);
    }

    /** Decrypts hex with "DESede" or "AES", ECB when iv is null. */
    public static byte[] decrypt(String algorithm, byte[] key, byte[] iv, String hex) throws Exception {
        Cipher cipher = Cipher.getInstance(algorithm + (iv == null ? "/ECB/NoPadding" : "/CBC/NoPadding"));
        SecretKeySpec spec = new SecretKeySpec(key, algorithm);
        if (iv == null) {
            cipher.init(Cipher.DECRYPT_MODE, spec);
        } else {
            cipher.init(Cipher.DECRYPT_MODE, spec, new IvParameterSpec(iv));
        }
        return cipher.doFinal(ByteArrays.fromHex(hex));
    }
}
