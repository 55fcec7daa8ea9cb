package com.valravel.webpin.fdn;

import com.valravel.webpin.crypto.ByteArrays;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Whole-block encryption through the JDK: 3DES for a 24-byte key, AES for any other length;
 * ECB when the IV is null, CBC otherwise. Keys and IVs are hex, mode is Cipher.ENCRYPT_MODE or
 * Cipher.DECRYPT_MODE, and the data is padded by the caller.
 */
public class BlockCipher {

    public static byte[] processBytes(byte[] data, String key, String iv, int mode) {
        byte[] keyBytes = ByteArrays.fromHex(key);
        String algorithm = keyBytes.length == 24 ? "DESede" : "AES";
        try {
            Cipher cipher = Cipher.getInstance(algorithm + (iv == null ? "/ECB/NoPadding" : "/CBC/NoPadding"));
            SecretKeySpec spec = new SecretKeySpec(keyBytes, algorithm);
            if (iv == null) {
                cipher.init(mode, spec);
            } else {
                cipher.init(mode, spec, new IvParameterSpec(ByteArrays.fromHex(iv)));
            }
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static String process(String data, String key, String iv, int mode) {
        return ByteArrays.toHex(processBytes(ByteArrays.fromHex(data), key, iv, mode));
    }
}
