package com.valtetix.remotebank.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valtetix.remotebank.sdk.ui.activity.OutgoingActivity;
import com.valtetix.remotebank.sdk.ui.activity.VideoActivity;
import com.valtetix.remotebank.server.VideoBankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A video call placed from the page (videoChatNative) against the back end and the XMPP server. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallTest {

    @Test
    public void callIsAnsweredAndEndsWhenTheTellerHangsUp() throws Exception {
        CallFixture call = new CallFixture();
        VideoBankServer server = CallFixture.server();
        String sid = call.placeAndWait("RM" + System.nanoTime() % 100000);
        assertNotNull(call.screen(OutgoingActivity.class));

        server.answer(sid);
        call.await(() -> call.screen(VideoActivity.class) != null, 20000);
        assertEquals(sid, VideoBankClient.getSessionId());

        server.hangUp(sid);
        call.await(() -> call.hasStatus("END"), 20000);
        assertTrue(server.awaitState(sid, "finished", 5000));
    }

    @Test
    public void signInRefusedReachesThePageAsFailCall() throws Exception {
        CallFixture call = new CallFixture();
        VideoBankServer server = CallFixture.server();
        server.failSignIn(503, "sign-in service down");
        try {
            call.place(CallFixture.callParam(server.url(), "RM" + System.nanoTime() % 100000));
            call.await(() -> call.hasStatus("FAILCALL"), 20000);
        } finally {
            server.failSignIn(0, null);
        }
        assertTrue(call.results.toString(), call.results.get(0).getString("message").startsWith("error status5000;"));
        assertEquals(null, call.screen(VideoActivity.class));
        // the user hangs up on the waiting screen: no call is left open
        call.screen(OutgoingActivity.class).findViewById(R.id.hangButton).performClick();
        call.await(() -> !SessionController.getSharedInstance().hasActiveSession(), 10000);
    }
}
