package com.valtetix.remotebank.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.valtetix.remotebank.sdk.ui.activity.OutgoingActivity;
import com.valtetix.remotebank.sdk.ui.activity.VideoActivity;
import com.valtetix.remotebank.server.VideoBankServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

        // 1007 with a state other than 0 and 1: the call is placed again, as a new session
        server.send(first, "1007", new JSONObject().put("state", "2"));
        String[] again = new String[1];
        call.await(() -> (again[0] = waiting(server)) != null && !first.equals(again[0]), 10000);

        // 1007 state 1: the teller turns it down; a call from the page (with its appointment
        // fields) is then closed by the system
        server.reject(again[0]);
        call.await(() -> call.hasStatus("END"), 10000);
        assertTrue(call.screen(OutgoingActivity.class).isFinishing());

        call.results.clear();
        String sid = call.placeAndWait("RM" + System.nanoTime() % 100000);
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
        call.await(() -> toApp.toString().contains("3012") && toApp.toString().contains("hello app"), 10000);

        // 1008 for another session is ignored; for this one it ends the call
        server.send(sid, "1008", new JSONObject().put("sessionId", first));
        server.send(sid, "3012", new JSONObject().put("text", "still here"));
        call.await(() -> toApp.toString().contains("still here"), 10000);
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
