/*
 * Opens the try-FIDO UI through its factory on a worker thread, so the test thread stays free to
 * drive the activity that openUI starts. The test idles the looper until the start request
 * appears, builds TryFidoActivity from that intent and clicks a dialog button. It then returns the
 * Boolean the worker got back from openUI.
 */
package com.dorrotro.android.client.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dorrotro.android.client.appsdk.common.TryFidoUiFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TryFidoActivityTest {

    /** Opens the try-FIDO UI as the SDK does, presses one of its buttons, returns the UI's answer. */
    private Boolean answer(int buttonId) throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Boolean> accepted = new AtomicReference<>();
        Thread worker = new Thread(() -> accepted.set(
                TryFidoUiFactory.getInstance().createTryFidoUiInstance().openUI(ActivityProxy.createFromActivity(caller))));
        worker.start();
        Intent started = null;
        // Loops with no limit until the worker's start request reaches the caller's shadow.
        while (started == null) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(caller).getNextStartedActivity();
        }
        // Setting up the activity shows its dialog; the latest dialog holds the buttons.
        Robolectric.buildActivity(TryFidoActivity.class, started).setup();
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        // Waits at most five seconds. If openUI has not returned by then, accepted is still null.
        worker.join(5000);
        return accepted.get();
    }

    @Test
    public void confirmAcceptsAndDeclineRefuses() throws InterruptedException {
        // The try button answers true and the decline button answers false.
        assertEquals(true, answer(com.dorrotro.android.common.R.id.tryFidoButton));
        assertEquals(false, answer(com.dorrotro.android.common.R.id.declineButton));
    }
}
