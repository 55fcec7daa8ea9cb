/*
 * Checks WPTransact.RSAVerifySignature with a SHA1withRSA signature made by the test server's
 * private key. It must accept the signed data and reject both data with one letter changed and a
 * signature of the wrong length.
 */
package com.valravel.webpin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.Signature;

import org.junit.Test;

public class WPTransactTest {

    @Test
    public void acceptsOnlyTheKeysSignatureOfTheData() throws Exception {
        WebPinServer server = new WebPinServer();
        WPTransact transact = new WPTransact();
        transact.setRSAPKey(server.modulus(), "010001");
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(server.keys.getPrivate());
        signer.update("reply".getBytes("UTF-8"));
        byte[] signature = signer.sign();

        assertTrue(transact.RSAVerifySignature(signature, "reply".getBytes("UTF-8")));
        assertFalse(transact.RSAVerifySignature(signature, "replY".getBytes("UTF-8")));
        assertFalse(transact.RSAVerifySignature("short".getBytes("UTF-8"), "reply".getBytes("UTF-8")));
    }
}
