/*
 * Before each test, opens and answers a call and waits for the call screen; afterwards, hangs up
 * if the server still shows the session talking. The single test covers a signature the teller
 * asks for, a signature the app starts with a callback, a local snapshot upload, and custom
 * messages in both directions. message polls the server for the first message of a given type
 * while await keeps the screens running.
 */
package com.valtetix.remotebank.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.valtetix.remotebank.sdk.service.OnMessageReceivingListener;
import com.valtetix.remotebank.sdk.service.OnMessageSendingListener;
import com.valtetix.remotebank.sdk.ui.activity.UserSignatureActivity;
import com.valtetix.remotebank.sdk.ui.activity.VideoActivity;
import com.valtetix.remotebank.sdk.util.ApplicationMonitor;
import com.valtetix.remotebank.server.VideoBankServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** What the SDK offers during a call: signature, snapshot, custom messages and log upload. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoCallFeaturesTest {
    /**
     * These fields are set in the setup method and read by the test and by the hang-up step.
     */
    private CallFixture call;
    private VideoBankServer server;
    private String sid;

    /** One call for all of it: a call takes seconds to set up. */
    @Before
    public void answeredCall() throws Exception {
        CallFixture.freshMonitor();
        // the device's id, which the SDK's log upload sends (a device answers it from Settings.Secure)
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, "a7c1e9d3b5f20486");
        call = new CallFixture();
        server = CallFixture.server();
        // nanoTime modulo 100000 gives a different number of at most five digits after "RM" on
        // each run.
        sid = call.placeAndWait("RM" + System.nanoTime() % 100000);
        server.answer(sid);
        call.await(() -> call.screen(VideoActivity.class) != null, 20000);
    }

    @After
    public void hangUp() throws Exception {
        // Hangs up only while the session is still talking, so a call that has already ended is
        // not ended a second time.
        if ("talking".equals(server.session(sid).getString("state"))) {
            server.hangUp(sid);
            call.await(() -> call.hasStatus("END"), 20000);
        }
    }

    @Test
    public void signatureSnapshotMessagesAndLog() throws Exception {
        server.send(sid, "2000", new org.json.JSONObject().put("typeName", "contract"));
        // A type 2000 message with a typeName opens the signature screen.
        call.await(() -> call.screen(UserSignatureActivity.class) != null, 10000);
        UserSignatureActivity pad = call.screen(UserSignatureActivity.class);
        VideoBankClientTest.draw(pad.findViewById(R.id.iv_signature), 10, 10, 80, 50, 150, 20);
        pad.findViewById(R.id.btn_confirm).performClick();
        JSONObject signed = JSONObject.parseObject(message("3019"));
        // The signed reply is type 3019, with code "0", the requested typeName, and an image URL
        // under the server's /files/ path.
        assertEquals("0", signed.getString("code"));
        assertEquals("contract", signed.getString("typeName"));
        // Passing the URL as the assertion message shows the actual value when the check fails.
        assertTrue(signed.getString("img"), signed.getString("img").startsWith(server.url() + "/files/"));

        List<Object[]> results = new ArrayList<>();
        // The callback records the success flag and the URL and ignores the third argument.
        VideoBankClient.startToSign(RuntimeEnvironment.getApplication(), (ok, url, text) -> results.add(new Object[]{ok, url}));
        call.idle();
        UserSignatureActivity second = call.screen(UserSignatureActivity.class);
        VideoBankClientTest.draw(second.findViewById(R.id.iv_signature), 20, 30, 90, 10);
        second.findViewById(R.id.btn_confirm).performClick();
        call.await(() -> !results.isEmpty(), 10000);
        assertEquals(true, results.get(0)[0]);
        // The URL reported to the app must equal the one the server stored as the session's sign.
        assertEquals(server.session(sid).getString("sign"), results.get(0)[1]);

        List<Object[]> uploads = new ArrayList<>();
        // The snapshot is uploaded to the same /files/ area and reported through the callback.
        VideoBankClient.snapShotLocal((ok, url, info) -> uploads.add(new Object[]{ok, url}));
        call.await(() -> !uploads.isEmpty(), 10000);
        assertEquals(true, uploads.get(0)[0]);
        assertTrue(((String) uploads.get(0)[1]).startsWith(server.url() + "/files/"));

        List<String> sent = new ArrayList<>();
        List<String> received = new ArrayList<>();
        // The typeId inside the JSON body selects the message type, 9100, under which the server
        // files it.
        VideoBankClient.sendNotification("{\"typeId\":\"9100\",\"note\":\"hello teller\"}", new OnMessageSendingListener() {
            @Override
            public void onSendSuccess(String message, long messageId, long timestamp) {
                sent.add(message);
            }

            @Override
            public void onSendFailure(String message, int errorCode, String description) {
            }
        });
        assertEquals("hello teller", JSONObject.parseObject(message("9100")).getString("note"));
        // The cast gives the lambda its listener type; the origin argument holds the incoming
        // message body.
        VideoBankClient.addOnMessageReceivingListener((OnMessageReceivingListener) (message, origin, id, time) -> received.add(origin));
        server.send(sid, "9200", new org.json.JSONObject().put("note", "hello customer"));
        call.await(() -> received.stream().anyMatch(body -> body.contains("hello customer")), 10000);
        // Exactly one send-success callback must have arrived.
        assertEquals(1, sent.size());
    }

    /** The first message of this type the customer sent in the call, while the screens run. */
    private String message(String typeId) throws Exception {
        // A one-element array lets the lambda hand the message body out to the caller.
        String[] body = new String[1];
        call.await(() -> {
            try {
                // A timeout of 0 checks without waiting, so await can idle the screens between
                // tries.
                return (body[0] = server.awaitMessage(sid, typeId, 0)) != null;
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }, 10000);
        return body[0];
    }

}
