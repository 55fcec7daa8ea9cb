package com.valtetix.remotebank.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.brarator.inmotion.Services;
import com.valtetix.remotebank.sdk.ui.FloatService;
import com.valtetix.remotebank.sdk.ui.activity.VideoActivity;
import com.valtetix.remotebank.server.VideoBankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The call shrinks to the floating window and comes back. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {

    @Test
    public void callShrinksToTheFloatingWindowAndComesBack() throws Exception {
        CallFixture call = new CallFixture();
        VideoBankServer server = CallFixture.server();
        String sid = call.placeAndWait("RM4001");
        server.answer(sid);
        call.await(() -> call.screen(VideoActivity.class) != null, 20000);
        // This screen is kept so the return from floating mode can be shown to bring up a
        // different VideoActivity instance.
        VideoActivity first = call.screen(VideoActivity.class);

        List<Boolean> results = new ArrayList<>();
        // The callback appends every result it gets, so the assertion reads the most recent entry
        // and ignores any earlier ones.
        VideoBankClient.setToggleFloating(true, results::add);
        sync(call);
        assertTrue(VideoBankClient.isFloating());
        assertTrue(first.isFinishing());
        assertNotNull(Services.running(FloatService.class));
        assertEquals(Boolean.TRUE, results.get(results.size() - 1));

        VideoBankClient.setToggleFloating(false, results::add);
        sync(call);
        assertFalse(VideoBankClient.isFloating());
        assertEquals(null, Services.running(FloatService.class));
        assertNotSame(first, call.screen(VideoActivity.class));

        server.hangUp(sid);
        // The call counts as over only when the END status has been seen and SessionController
        // holds no active session.
        call.await(() -> call.hasStatus("END") && !SessionController.getSharedInstance().hasActiveSession(), 20000);
        assertTrue(server.awaitState(sid, "finished", 10000));
    }

    private static void sync(CallFixture call) {
        // Alternates idling and syncing a fixed five times, so work that each pass queues for the
        // other is run before the assertions.
        for (int i = 0; i < 5; i++) {
            call.idle();
            Services.sync();
        }
    }
}
