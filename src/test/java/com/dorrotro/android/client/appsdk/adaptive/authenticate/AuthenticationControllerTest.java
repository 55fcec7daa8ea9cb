/*
 * Walks AuthenticationController along its state paths. Each run enables the controller in one
 * AutoStart mode and attaches then and error handlers to its promise. It then performs the steps
 * that stand in for the user and idles the main looper until the promise settles. Success yields
 * an AdaptiveResult and rejection an AppSDKException, so each case casts to the type it expects.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveCore;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveResult;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveStatus;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.SessionData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationControllerTest {
    /**
     * A fresh activity and view model are built for each test instance. The view model receives
     * what the controller publishes, such as the method list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AuthenticationViewModel live = new AuthenticationViewModel();

    /**
     * Runs up to 500 rounds of main-looper idling plus a 10 ms sleep (about five seconds), then
     * fails if the condition still does not hold.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static SessionData session(String user) {
        SessionData session = new SessionData();
        session.put("userName", user);
        return session;
    }

    /** Enables the controller, runs the steps, and returns what its promise settled with. */
    private Object run(AuthenticationController controller, AuthenticationController.AutoStart start, Runnable steps)
            throws InterruptedException {
        // Holds whichever value reached then or error; null means the promise has not settled yet.
        AtomicReference<Object> settled = new AtomicReference<>();
        // the controller's events wait until the listeners are on its promise, as on a device
        CountDownLatch chained = new CountDownLatch(1);
        controller.eventQueue.triggerEvent(null, () -> {
            try {
                // Blocks the controller's event queue until the latch opens. On interrupt it
                // restores the interrupt flag and lets the queue go on.
                chained.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        controller.enable(activity, start).then(value -> {
            settled.set(value);
            return value;
        }).error(value -> {
            settled.set(value);
            return value;
        });
        // Opened only after both handlers are attached, so no event of the controller can settle
        // the promise before they exist.
        chained.countDown();
        steps.run();
        idleUntil(() -> settled.get() != null);
        return settled.get();
    }

    private AuthenticationController controller(String user) {
        // Only the session and a default config are given; the other four collaborators are null.
        return new AuthenticationController(session(user), new AppSdkPlusConfig(), null, null, null, null);
    }

    @Test
    public void statesMoveFromStartToTheirEnd() throws InterruptedException {
        // Start -> MethodSelection, the list shown, the chosen method -> Complete
        AuthenticationController selection = controller("carol");
        Object result = run(selection, AuthenticationController.AutoStart.AUTO_NONE, () -> {
            // Refresh publishes the method list as a list of groups. The first group's first
            // method must be External Auth, and the whole first group is then chosen.
            selection.onRefresh(activity, live);
            try {
                idleUntil(() -> live.getMethods().getValue() != null);
            } catch (InterruptedException e) {
                // Runnable cannot throw a checked exception, so the interrupt is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
            assertEquals("External Auth", live.getMethods().getValue().methods.get(0).get(0).type);
            selection.doAuthenticate(activity, live, live.getMethods().getValue().methods.get(0));
        });
        assertEquals(AdaptiveStatus.SUCCESS, ((AdaptiveResult) result).status);

        // Start -> Auto -> Incomplete: a check starts no method
        AuthenticationController check = controller("carol");
        // The steps are empty: in AUTO_CHECK mode the promise settles without any method being
        // started.
        assertEquals(AdaptiveStatus.SUCCESS, ((AdaptiveResult) run(check, AuthenticationController.AutoStart.AUTO_CHECK, () -> { })).status);

        // Start -> SignIn -> Quick -> Auto -> Complete: a user with FIDO gets it started by itself
        new AdaptiveCore(activity, new AppSdkPlusConfig()).startRegister(session("dave"))
                .processFidoReg(null, new AdaptiveMethod("FIDO Auth", "FIDO Auth"), null);
        // No user is in the session; startAuthentication supplies the name.
        AuthenticationController signIn = controller(null);
        result = run(signIn, AuthenticationController.AutoStart.SIGN_IN,
                () -> signIn.startAuthentication(activity, "dave", live, null));
        assertEquals("FIDO Auth", ((AdaptiveResult) result).completedMethods.get(0).type);

        // MethodSelection -> Complete with the error when the user cancels
        AuthenticationController canceled = controller("carol");
        // Cancelling rejects the promise with a CANCELED error.
        result = run(canceled, AuthenticationController.AutoStart.AUTO_NONE, () -> canceled.onCancel(activity, live));
        assertEquals(ResultType.CANCELED, ((AppSDKException) result).getResultType());

        // a sign-up that fails rejects the promise with its error
        AuthenticationController signUp = controller("carol");
        // A sign-up attempt here rejects with NOT_INSTALLED.
        result = run(signUp, AuthenticationController.AutoStart.AUTO_NONE, () -> signUp.doSignUp(activity, live));
        assertEquals(ResultType.NOT_INSTALLED, ((AppSDKException) result).getResultType());
    }
}
