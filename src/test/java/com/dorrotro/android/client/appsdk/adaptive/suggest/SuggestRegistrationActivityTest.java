/*
 * Opens SuggestRegistrationActivity, passing its input through ActivityInOutParams under a key
 * carried on the intent. The test waits for the choices to show, presses a choice or back, and
 * waits for the activity to finish. It then reads the PromiseResult waited for under the same key.
 */
package com.dorrotro.android.client.appsdk.adaptive.suggest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveStatus;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveUI;
import com.dorrotro.android.client.appsdk.adaptive.R;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityInOutParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SuggestRegistrationActivityTest {

    /**
     * Runs up to 500 rounds of looper idling and 10 ms sleeps, then fails if the condition is
     * still false.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the screen for the user; once it asks, presses its button (-1 for back). */
    private SuggestRegistrationActivity.PromiseResult answer(String user, int button) throws InterruptedException {
        SessionData session = new SessionData();
        session.put("userName", user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuggestRegistrationActivity.class);
        // Publishes the UI, the session and an empty map on the intent. The returned key is what
        // later fetches the activity's result.
        String key = ActivityInOutParams.publish(new SuggestRegistrationActivity.IntentData(
                new AdaptiveUI(new AppSdkPlusConfig()), session, new HashMap<>()), intent);
        SuggestRegistrationActivity activity = Robolectric.buildActivity(SuggestRegistrationActivity.class, intent).setup().get();
        // The first child of the fragment container holds the choices; button indexes the children
        // of that child.
        ViewGroup choices = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fl_suggest_reg_fragment)).getChildAt(0);
        // Waits for the choices to become visible before pressing anything.
        idleUntil(() -> choices.getVisibility() == View.VISIBLE);
        if (button < 0) {
            activity.onBackPressed();
        } else {
            choices.getChildAt(button).performClick();
        }
        idleUntil(activity::isFinishing);
        // Read only after the activity is finishing. A press on button 0 gives an adaptiveResult,
        // and back gives an exception.
        return (SuggestRegistrationActivity.PromiseResult) ActivityInOutParams.waitForResult(key);
    }

    @Test
    public void registerRegistersAndBackCancels() throws InterruptedException {
        // Button 0 registers alice with SUCCESS, while back rejects bob's screen with CANCELED.
        assertEquals(AdaptiveStatus.SUCCESS, answer("alice", 0).adaptiveResult.status);
        assertEquals(ResultType.CANCELED, answer("bob", -1).exception.getResultType());
    }
}
