package com.valravel.webpin;

import com.valravel.webpin.crypto.ByteArrays;
import com.valravel.webpin.crypto.RandomBytes;
import com.valravel.webpin.crypto.WPException;

import java.nio.charset.StandardCharsets;

/**
 * PIN encryption with 3DES under a server's RSA key (see WPManager): each call starts a new
 * session, and its parts stay readable through the getters until the next call. The packaged
 * message is the encrypted key, the encrypted PIN block(s) and the MAC of the account number and
 * data, in hex.
 */
public class WPProtect {

    private String rsaModulus;
    private String rsaExponent;
    private String encryptedKey;
    private String encryptedPINBlock;
    private String encryptedNewPINBlock;
    private byte[] iv;
    private String messageData;
    private String messageMAC;
    private String packagedMessage;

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

    /** A numeric PIN as an ISO 9564 format 0 block, ECB. */
    public String encryptPINAndGenerateMAC(String pin, String accountNumber, String data) throws WPException {
        return protect(PinCipher.TYPE_ONE, 1, null, accountNumber, data, WPManager.isoBlock(pin, accountNumber));
    }

    public String encryptChangePINAndGenerateMAC(String oldPin, String newPin, String accountNumber, String data)
            throws WPException {
        return protect(PinCipher.TYPE_ONE, 1, null, accountNumber, data,
                WPManager.isoBlock(oldPin, accountNumber), WPManager.isoBlock(newPin, accountNumber));
    }

    /** A PIN of any characters; type goes to the server in the session seed, mode 1 is ECB, 2 CBC with iv. */
    public String encryptAlphaPINAndGenerateMAC(int type, int mode, byte[] iv, String pin, String accountNumber,
            String data) throws WPException {
        return protect((byte) type, mode, iv, accountNumber, data, WPManager.alphaBlock(pin));
    }

    public String encryptChangeAlphaPINAndGenerateMAC(int type, int mode, byte[] iv, String oldPin, String newPin,
            String accountNumber, String data) throws WPException {
        return protect((byte) type, mode, iv, accountNumber, data,
                WPManager.alphaBlock(oldPin), WPManager.alphaBlock(newPin));
    }

    private String protect(byte type, int mode, byte[] iv, String accountNumber, String data, byte[]... blocks)
            throws WPException {
        if (accountNumber == null || data == null) {
            throw new WPException(WPException.ERRID_NullData);
        }
        String[] fields = WPManager.protect(type, WPManager.rsaKey(rsaModulus, rsaExponent), mode, iv,
                (accountNumber + data).getBytes(StandardCharsets.UTF_8), blocks);
        encryptedKey = fields[0];
        encryptedPINBlock = fields[1];
        encryptedNewPINBlock = blocks.length > 1 ? fields[2] : null;
        messageMAC = fields[fields.length - 1];
        messageData = data;
        this.iv = mode == 2 ? iv : null;
        packagedMessage = String.join("", fields);
        return packagedMessage;
    }

    public String getEncryptedKey() {
        return encryptedKey;
    }

    public String getEncryptedPINBlock() {
        return encryptedPINBlock;
    }

    public String getEncryptedNewPINBlock() {
        return encryptedNewPINBlock;
    }

    public byte[] getIV() {
        return iv;
    }

    public String getIVHex() {
        return iv == null ? null : ByteArrays.toHex(iv);
    }

    public String getMessageData() {
        return messageData;
    }

    public String getMessageMAC() {
        return messageMAC;
    }

    public String getPackagedMessage() {
        return packagedMessage;
    }
}
