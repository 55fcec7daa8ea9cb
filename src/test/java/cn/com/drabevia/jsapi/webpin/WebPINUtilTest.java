/*
 * Checks WebPINUtil's PIN encryption against a local WebPinServer that plays the receiving side.
 * The server supplies the public modulus put in each request, then recovers the session key from
 * the reply and decrypts the PIN block with it.
 */
package cn.com.drabevia.jsapi.webpin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.alibaba.fastjson.JSONObject;
import com.valravel.webpin.WebPinServer;
import com.valravel.webpin.crypto.ByteArrays;

import org.junit.Test;

public class WebPINUtilTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own server.
     */
    private final WebPinServer server;

    public WebPINUtilTest() throws Exception {
        server = new WebPinServer();
    }

    private JSONObject request(String account) {
        JSONObject request = new JSONObject();
        request.put("publicKey", server.modulus());
        request.put("acctNumber", account);
        request.put("oldPIN", "123456");
        request.put("message", "login");
        return request;
    }

    @Test
    public void firstEncryptSendsIsoPinBlockUnderFreshSessionKey() throws Exception {
        String reply = WebPINUtil.firstEncrypt(request("123456789012"));
        // Two identical requests must not give identical replies.
        assertNotEquals(reply, WebPINUtil.firstEncrypt(request("123456789012")));

        String[] fields = reply.split(",");
        assertEquals("406", fields[0]);
        assertEquals(4, fields.length);
        // The second field is the wrapped session key, which the server unwraps to a 24-byte
        // DESede key.
        byte[] pinKey = server.sessionKeys(fields[1], 24);
        byte[] block = WebPinServer.decrypt("DESede", pinKey, null, fields[2]);
        // This is the ISO format 0 account field: four zero digits, then the 12 digits left of the
        // check digit, here 012345678901 taken from 123456789012. XORing it out leaves the PIN
        // field: length 06, the PIN, then F padding.
        byte[] account = ByteArrays.fromHex("0000012345678901");
        for (int i = 0; i < 8; i++) {
            block[i] ^= account[i];
        }
        assertEquals("06123456FFFFFFFF", ByteArrays.toHex(block));
    }

    @Test
    public void threeDesFormSendsAlphaPinBlock() throws Exception {
        String packaged = WebPINUtil.encrypt_3DES(request("3323123"));

        // The layout is 256 hex characters of wrapped key, then 16 of PIN block, then 16 more.
        assertEquals(256 + 16 + 16, packaged.length());
        byte[] pinKey = server.sessionKeys(packaged.substring(0, 256), 24);
        byte[] block = WebPinServer.decrypt("DESede", pinKey, null, packaged.substring(256, 272));
        // In this form the block is a length byte followed by the PIN's characters as text, not a
        // hex PIN field XORed with the account.
        assertEquals(6, block[0]);
        assertEquals("123456", new String(block, 1, 6));
    }

    @Test
    public void missingOrRejectedFieldsGiveEmptyString() {
        JSONObject noKey = request("123456789012");
        noKey.remove("publicKey");
        JSONObject noAccount = request("123456789012");
        noAccount.remove("acctNumber");

        // Each of these gives an empty string rather than an exception: input that is not a
        // JSONObject, a missing public key, a missing account, or an 8-digit account.
        assertEquals("", WebPINUtil.firstEncrypt("not a JSONObject"));
        assertEquals("", WebPINUtil.encrypt(noKey));
        assertEquals("", WebPINUtil.firstChangeEncrypt(noAccount));
        assertEquals("", WebPINUtil.firstEncrypt(request("12345678")));
    }
}
