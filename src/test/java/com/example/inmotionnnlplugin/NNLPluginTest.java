/*
 * Exercises the entry points NNLPlugin offers to the page, using an activity whose fingerprint
 * shadow reports a sensor and an enrolled finger. Every call answers once through an Answer, and
 * tests compare the text it recorded, prefixed "success:" or "error:". The cases cover init, the
 * registration request, registering and then authenticating one user, message checks, deletion,
 * finish, the fingerprint check and the mapping of SDK statuses to FP codes.
 */
package com.example.inmotionnnlplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.hardware.fingerprint.FingerprintManager;

import com.alibaba.fastjson.JSONObject;
import com.dorrotro.android.client.appsdk.ResultType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NNLPluginTest {

    private final NNLPlugin plugin = new NNLPlugin();
    private Activity activity;
    private ShadowFingerprintManager fingerprints;

    /** The one answer a call gives, from whichever thread gives it. */
    private static class Answer implements NNLPlugin.CallbackContext {
        /**
         * The latch releases after the first answer. A later answer would still overwrite result,
         * but cannot hold await back.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        private String result;

        @Override
        public void success(String message) {
            result = "success:" + message;
            done.countDown();
        }

        @Override
        public void error(String message) {
            result = "error:" + message;
            done.countDown();
        }

        String await() throws InterruptedException {
            // Waits up to ten seconds for an answer, failing otherwise.
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return result;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Shadow of the activity's FingerprintManager. Before each test it is reset to report a
        // sensor and an enrolled finger.
        fingerprints = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
    }

    /**
     * Builds a one-element array holding a header with op and appID, plus a challenge and
     * username. For example, op Reg and user alice give challenge c-Reg.
     */
    private static String serverRequest(String op, String username) {
        return "[{\"header\":{\"op\":\"" + op + "\",\"appID\":\"https://bank.test/facets\"},"
                + "\"challenge\":\"c-" + op + "\",\"username\":\"" + username + "\"}]";
    }

    /**
     * Packs action and message into one parameter object, as the page sends them.
     */
    private String process(String action, String message) throws InterruptedException {
        JSONObject param = new JSONObject();
        param.put("action", action);
        param.put("message", message);
        Answer answer = new Answer();
        plugin.doProcess(activity, param, answer);
        return answer.await();
    }

    private String checkFingerprint() throws InterruptedException {
        Answer answer = new Answer();
        plugin.doCheckFingerprintIsValid(activity, new JSONObject(), answer);
        return answer.await();
    }

    @Test
    public void initCreatesTheClient() throws Exception {
        Answer answer = new Answer();
        plugin.doInit(activity, answer);
        assertEquals("success:NNL init success", answer.await());
    }

    @Test
    public void initRegGivesTheRequestForTheServer() throws Exception {
        Answer answer = new Answer();
        plugin.doInitReg(activity, answer);
        assertEquals("success:{\"op\":\"Reg\"}", answer.await());
    }

    @Test
    public void processRegistersTheUserAndLaterAuthenticatesThem() throws Exception {
        // The registration answer starts with a Reg header and carries a publicKey. Authenticating
        // alice afterwards yields a signature, so the registration persists between calls.
        String registration = process("reg", serverRequest("Reg", "alice"));
        assertTrue(registration, registration.startsWith("success:[{\"header\":{\"op\":\"Reg\""));
        assertTrue(registration.contains("\"publicKey\""));

        String authentication = process("auth", serverRequest("Auth", "alice"));
        assertTrue(authentication, authentication.contains("\"signature\""));
    }

    @Test
    public void missingEmptyOrWrongMessageFails() throws Exception {
        // An empty message, or a parameter with no action or message, answers FP900. Text that
        // cannot be parsed answers FP005.
        assertEquals("error:{\"logref\":\"FP900\"}", process("reg", ""));
        Answer answer = new Answer();
        plugin.doProcess(activity, new JSONObject(), answer);
        assertEquals("error:{\"logref\":\"FP900\"}", answer.await());
        assertEquals("error:{\"logref\":\"FP005\"}", process("reg", "not a fido message"));
    }

    @Test
    public void onlyDeleteRegAcceptsAnAnswerlessSuccess() throws Exception {
        // A Dereg request succeeds with an empty message under deleteReg. The same request sent
        // under reg is refused with FP099.
        assertEquals("success:", process("deleteReg", serverRequest("Dereg", "bob")));
        assertEquals("error:{\"logref\":\"FP099\"}", process("reg", serverRequest("Dereg", "bob")));
    }

    @Test
    public void finishEndsTheOperationWithTheServerResult() throws Exception {
        JSONObject param = new JSONObject();
        // A server statusCode of 1200 finishes with success; 1498 is refused with FP005.
        param.put("message", "{\"statusCode\":1200}");
        Answer answer = new Answer();
        plugin.doFinish(activity, param, answer);
        assertEquals("success:", answer.await());

        param.put("message", "{\"statusCode\":1498}");
        Answer refused = new Answer();
        plugin.doFinish(activity, param, refused);
        assertEquals("error:{\"logref\":\"FP005\"}", refused.await());
    }

    @Test
    public void fingerprintCheckNeedsASensorThenAnEnrolledFinger() throws Exception {
        // Order matters here. With the finger unenrolled the answer is FP101. Once the sensor is
        // also gone the answer is FP100, so the sensor is checked before enrollment.
        assertEquals("success:", checkFingerprint());
        fingerprints.setHasEnrolledFingerprints(false);
        assertEquals("error:FP101", checkFingerprint());
        fingerprints.setIsHardwareDetected(false);
        assertEquals("error:FP100", checkFingerprint());
    }

    @Test
    public void sdkStatusesMapToPageErrorCodes() {
        // USER_LOCKOUT shares FP005 with FAILURE, and even SUCCESS maps to an error code, FP099.
        NNLHelper helper = NNLHelper.getInstance();
        assertEquals("FP001", helper.getNNLError(ResultType.NO_MATCH));
        assertEquals("FP002", helper.getNNLError(ResultType.CANCELED));
        assertEquals("FP003", helper.getNNLError(ResultType.KEY_DISAPPEARED_PERMANENTLY));
        assertEquals("FP004", helper.getNNLError(ResultType.USER_NOT_ENROLLED));
        assertEquals("FP005", helper.getNNLError(ResultType.FAILURE));
        assertEquals("FP005", helper.getNNLError(ResultType.USER_LOCKOUT));
        assertEquals("FP099", helper.getNNLError(ResultType.SUCCESS));
    }
}
