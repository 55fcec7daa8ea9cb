/*
 * Checks that WPManager's entry points reject bad arguments with the expected WPException error
 * numbers. assertError runs a call, fails if the call returns normally, and compares the thrown
 * error number.
 */
package com.valravel.webpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.valravel.webpin.crypto.WPException;

import org.junit.Test;

public class WPManagerTest {

    private interface Call {
        void run() throws WPException;
    }

    private static void assertError(int errorNum, Call call) {
        try {
            call.run();
            fail("no WPException " + errorNum);
        } catch (WPException e) {
            assertEquals(errorNum, e.getErrorNum());
        }
    }

    @Test
    public void rejectsBadArguments() throws Exception {
        String key = new WebPinServer().modulus();
        // Major version 3 is rejected; the other calls pass 4.
        assertError(WPException.ERRID_InvalidMajorVersion, () -> WPManager.WP_encryptISOPINAndGenerateMAC(
                3, 0, 6, 2, key, "010001", "1234", "123456789012", "token", "data"));
        // Letters in the account number fail the alpha-PIN call.
        assertError(WPException.ERRID_InvalidAccountNumber, () -> WPManager.WP_encryptAlphaPINAndGenerateMAC(
                4, 0, 6, 2, key, "010001", "abcd", "12345678", "token", "data"));
        // Letters in the new PIN fail the ISO PIN change.
        assertError(WPException.ERRID_InvalidPIN, () -> WPManager.WP_encryptChangeISOPINAndGenerateMAC(
                4, 0, 6, 2, key, "010001", "1234", "12ab", "123456789012", "token", "data"));
        // A modulus that is not hex fails as an invalid RSA key.
        assertError(WPException.ERRID_InvalidRSAPublicKey, () -> WPManager.WP_encryptISOPINAndGenerateMAC(
                4, 0, 6, 2, "not hex", "010001", "1234", "123456789012", "token", "data"));
        // Hash type 9 is not accepted.
        assertError(WPException.ERRID_InvalidHashType, () -> WPManager.WP_hashData(4, 0, 9, new byte[1]));
        // A null IV is rejected, even with a valid key and a hex message.
        assertError(WPException.ERRID_NullIV, () -> WPManager.WP_decryptMsgWithIV(
                4, 0, 2, new byte[16], null, "00112233445566778899AABBCCDDEEFF"));
    }
}
