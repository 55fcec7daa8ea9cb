/*
 * One Robolectric test for a call that nobody answers. It shortens the waiting time, places the
 * call and checks that the camera preview shows while the ad area is hidden. It then waits for the
 * outgoing fragment's keep-waiting dialog, checks that the ring has stopped, and presses its
 * reject button, which must finish the screen with END.
 */
package com.valtetix.remotebank.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.valtetix.remotebank.sdk.ui.activity.OutgoingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The waiting screen of a call nobody answers: camera preview; after the waiting time the ring stops and exit hangs up. */
@RunWith(RobolectricTestRunner.class)
public class WaitingScreenTest {

    @Test
    public void unansweredCallAsksToKeepWaitingAndExitHangsUp() throws Exception {
        CallFixture call = new CallFixture();
        // Set before the call is placed, so that the dialog appears within the 10000 wait below.
        VideoBankClient.setWaitingTime(3);
        call.placeAndWait("RM3001");
        OutgoingActivity waiting = call.screen(OutgoingActivity.class);
        View screen = waiting.outgoingVideoNewFragment.getView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.main_sf_camera).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.adArea).getVisibility());

        // mAlertDialog stays null until the waiting time runs out.
        call.await(() -> waiting.outgoingVideoNewFragment.mAlertDialog != null, 10000);
        Dialog dialog = waiting.outgoingVideoNewFragment.mAlertDialog;
        assertTrue(dialog.isShowing());
        assertFalse(SessionController.getSharedInstance().isRingPlaying());

        // tv_reject is the dialog's exit, which hangs up the call.
        dialog.findViewById(R.id.tv_reject).performClick();
        call.await(() -> waiting.isFinishing() && call.hasStatus("END"), 10000);
    }
}
