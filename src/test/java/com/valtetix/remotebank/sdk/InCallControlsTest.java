/*
 * Answers one call from the teller bot, then presses each control on VideoFragment's view and
 * checks the typed message the server receives or the state SessionController reports. It also
 * covers what the server pushes: a slide it shows and hides, the SOS button during screen sharing,
 * and hang-up through the evaluation dialog. click performs the tap, then drains the main looper
 * and the service runner. texts, praise and evaluation read the server's session record and wrap
 * checked exceptions, so they can be used inside await's lambdas.
 */
package com.valtetix.remotebank.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;

import com.brarator.inmotion.Services;
import com.valtetix.remotebank.sdk.ui.activity.VideoActivity;
import com.valtetix.remotebank.sdk.ui.video.fragment.VideoFragment;
import com.valtetix.remotebank.server.VideoBankServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The call screen's controls during a call answered by the teller bot. */
@RunWith(RobolectricTestRunner.class)
public class InCallControlsTest {

    @Test
    public void controlsReachTheTellerAndTheEngine() throws Exception {
        CallFixture call = new CallFixture();
        VideoBankServer server = CallFixture.server();
        String sid = call.placeAndWait("RM2001");
        VideoBankClient.setAddress("1 Queen's Road Central");
        server.answer(sid);
        // Waits for both the activity and its fragment's view, because getView() stays null until
        // the fragment has created its layout.
        call.await(() -> call.screen(VideoActivity.class) != null
                && call.screen(VideoActivity.class).videoFragment.getView() != null, 20000);
        VideoFragment fragment = call.screen(VideoActivity.class).videoFragment;
        View screen = fragment.getView();

        JSONObject gps = new JSONObject(server.awaitMessage(sid, "4000", 10000));
        assertEquals("1 Queen's Road Central", gps.getString("address"));

        click(call, screen, R.id.muteButton);
        // Muting sends muteStatus "1" to the teller and sets the mute flag locally.
        assertEquals("1", new JSONObject(server.awaitMessage(sid, "3100", 10000)).getString("muteStatus"));
        assertTrue(SessionController.getSharedInstance().isMute());

        click(call, screen, R.id.cameraButton);

        // The audio switch toggles: the first press sends type 3005 and selects local audio, and
        // the second press sends 3006.
        click(call, screen, R.id.audioSwitchButton);
        assertNotNull(server.awaitMessage(sid, "3005", 10000));
        assertTrue(VideoBankClient.isLocalAudio());
        click(call, screen, R.id.audioSwitchButton);
        assertNotNull(server.awaitMessage(sid, "3006", 10000));

        // The text holds quotes and a backslash, so the assertion on the content field checks that
        // both survive encoding as JSON.
        click(call, screen, R.id.textButton);
        ((EditText) screen.findViewById(R.id.editText)).setText("hello teller \"A\\B\"");
        click(call, screen, R.id.sendButton);
        assertEquals("hello teller \"A\\B\"", new JSONObject(server.awaitMessage(sid, "1003", 10000)).getString("content"));
        // The server keeps sent texts as a JSON array, and its string form is searched for the
        // plain part of the message.
        call.await(() -> texts(server, sid).contains("hello teller"), 10000);

        click(call, screen, R.id.likeContainer);
        // Waits until the praise count is exactly 1, so a single tap must not be counted twice.
        call.await(() -> praise(server, sid) == 1, 10000);

        click(call, screen, R.id.tv_video_quality);
        Dialog quality = ShadowDialog.getLatestDialog();
        quality.findViewById(R.id.rl_high).performClick();
        call.idle();

        // Calls the OSD listener's remote-screen tap directly; the SOS button must be visible
        // after it.
        fragment.mOsdController.getOnEventListener().onRemoteScreenClick();
        Services.sync();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sosButton).getVisibility());
        // Screen sharing has to be on before SOS is pressed; after the type 4001 message it has to
        // turn off.
        call.await(() -> SessionController.getSharedInstance().isScreenSharing(), 10000);
        click(call, screen, R.id.sosButton);
        assertNotNull(server.awaitMessage(sid, "4001", 10000));
        call.await(() -> !SessionController.getSharedInstance().isScreenSharing(), 10000);

        // Writes a 16 by 9 PNG into the cache and sends its file path as imgUrl, so the slide
        // loads from a local file.
        File slide = new File(fragment.getContext().getCacheDir(), "slide.png");
        try (FileOutputStream out = new FileOutputStream(slide)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        server.send(sid, "2003", new JSONObject().put("popoutPPTand", true).put("userId", "teller01")
                .put("imgUrl", slide.getPath()).put("width", 1280).put("height", 720));
        call.await(() -> screen.findViewById(R.id.PptImg).getVisibility() == View.VISIBLE, 10000);
        // The same type 2003 with popoutPPTand false hides the slide view again.
        server.send(sid, "2003", new JSONObject().put("popoutPPTand", false).put("userId", "teller01"));
        call.await(() -> screen.findViewById(R.id.PptImg).getVisibility() == View.GONE, 10000);

        // Enables the evaluation dialog so that hanging up shows it instead of ending the call at
        // once.
        VideoBankClient.setHideEvaluationDialog(false);
        click(call, screen, R.id.hangButton);
        Dialog evaluation = ShadowDialog.getLatestDialog();
        assertTrue(evaluation.isShowing());
        evaluation.findViewById(R.id.dialogButtonConfirm).performClick();
        // After confirming, the server must store an evaluation and mark the session finished,
        // then the call screen finishes and the dialog closes.
        call.await(() -> evaluation(server, sid) != null, 10000);
        assertTrue(server.awaitState(sid, "finished", 10000));
        call.await(() -> call.screen(VideoActivity.class).isFinishing(), 10000);
        assertFalse(evaluation.isShowing());
    }

    private static void click(CallFixture call, View screen, int id) {
        // performClick returns true only when the view has a click listener, so the assertion also
        // fails for a control that is not wired.
        assertTrue(screen.findViewById(id).performClick());
        call.idle();
        Services.sync();
    }

    private static String texts(VideoBankServer server, String sid) {
        try {
            return server.session(sid).getJSONArray("texts").toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static int praise(VideoBankServer server, String sid) {
        try {
            return server.session(sid).getInt("praise");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object evaluation(VideoBankServer server, String sid) {
        try {
            return server.session(sid).opt("evaluation");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
