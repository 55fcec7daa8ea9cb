package com.valtetix.remotebank.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.valtetix.remotebank.sdk.ui.activity.VideoActivity;
import com.valtetix.remotebank.server.VideoBankServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The teller's commands over XMPP as InstanceSession takes them, during one call. */
@RunWith(RobolectricTestRunner.class)
public class TellerCommandsTest {

    @Test
    public void tellerCommandsDriveTheCall() throws Exception {
        CallFixture call = new CallFixture();
        VideoBankServer server = CallFixture.server();
        List<String> toApp = new CopyOnWriteArrayList<>();
        VideoBankClient.addOnMessageReceivingListener((message, origin, id, time) -> toApp.add(origin));
        SessionController controller = SessionController.getSharedInstance();
        String first = call.placeAndWait("RM" + System.nanoTime() % 100000);

        // 1007 state 1: the teller turns the call down, the waiting screen offers to wait on
        server.reject(first);
        call.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        Dialog rejected = ShadowDialog.getLatestDialog();
        assertNotNull(rejected.findViewById(R.id.tv_agree));
        rejected.dismiss();

        // 1007 with another state: the call is placed again, as a new session
        server.send(first, "1007", new JSONObject().put("state", "2"));
        String[] again = new String[1];
        call.await(() -> !first.equals(again[0] = waiting(server)) && again[0] != null, 10000);
        String sid = again[0];

        // 1007 state 0: joins the chat and RTC rooms
        server.answer(sid);
        call.await(() -> call.screen(VideoActivity.class) != null, 10000);

        // 1011 pause and 1012 remote audio (state 0) for the teller
        server.send(sid, "1011", new JSONObject().put("state", "0"));
        call.await(() -> controller.isRemoteUserPause("teller01"), 10000);
        server.send(sid, "1012", new JSONObject().put("state", "0"));
        call.await(() -> controller.isRemoteUserAudio("teller01"), 10000);
        server.send(sid, "1012", new JSONObject().put("state", "1"));
        call.await(() -> !controller.isRemoteUserAudio("teller01"), 10000);

        // a type the SDK doesn't handle goes to the app's listener
        server.send(sid, "3012", new JSONObject().put("text", "hello app"));
        call.await(() -> !toApp.isEmpty(), 10000);
        assertTrue(toApp.get(0), toApp.get(0).contains("hello app"));

        // 1008 for another session is ignored; for this one it ends the call
        server.send(sid, "1008", new JSONObject().put("sessionId", first));
        server.send(sid, "3012", new JSONObject().put("text", "still here"));
        call.await(() -> toApp.size() == 2, 10000);
        assertFalse(call.hasStatus("END"));
        server.hangUp(sid);
        call.await(() -> call.hasStatus("END"), 10000);
        assertNotEquals(first, sid);
        assertEquals("finished", server.session(sid).getString("state"));
    }

    private static String waiting(VideoBankServer server) {
        try {
            return server.awaitWaiting(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
