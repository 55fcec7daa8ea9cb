/*
 * Round-trips a message through WPCrypto using the test server's RSA key. The server recovers a
 * 16-byte session key from getEncryptedKey and decrypts the message as AES-CBC with the crypto's
 * IV. Both the unpadded result and the crypto's own decryptMsg must equal the plaintext.
 */
package com.valravel.webpin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WPCryptoTest {

    @Test
    public void messageOpensWithServerKeyAndDecryptsBack() throws Exception {
        WebPinServer server = new WebPinServer();
        WPCrypto crypto = new WPCrypto();
        crypto.setRSAPKey(server.modulus(), "010001");
        byte[] message = "transfer 100 to 12345".getBytes("UTF-8");

        crypto.encryptMsg(2, 2, null, message);

        byte[] key = server.sessionKeys(crypto.getEncryptedKey(), 16);
        byte[] opened = WebPinServer.decrypt("AES", key, crypto.getIV(), crypto.getEncryptedMessage());
        assertArrayEquals(message, WPManager.unpad(opened));
        assertArrayEquals(message, crypto.decryptMsg(2, crypto.getEncryptedMessage()));
        assertEquals("transfer 100 to 12345", crypto.getResponseString());
    }
}
