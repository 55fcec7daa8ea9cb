/*
 * Robolectric tests for the sign-in screen that another app starts with a "param" extra.
 * SignInBackEnd plays the sign-in server and Gateway records the requests sent to it. setUp makes
 * the screen the top task and registers a caller app for the examplesta scheme, so that the result
 * intent can resolve. login() creates a user, binds this device and enters a PIN. returned() waits
 * for the screen to finish and reads the two activities it started. Each test checks one ending:
 * an auth code and hash, an error dialog, or a returnCode.
 */
package com.zx.inmotion_sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldavia.soft.sdk.CaldaViaSoftMgr;
import com.google.gson.Gson;
import com.mpaas.mgs.gateway.Gateway;
import com.mpaas.mgs.gateway.SignInBackEnd;
import com.torsavio.android.mpass.launchmanager.IXRIVIOLunchManager;
import com.zx.inmotion_sdk.R;
import com.zx.inmotion_sdk.dialog.SingleButtonDialog;
import com.zx.inmotion_sdk.utils.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import devices.keystore.AndroidKeyStoreProvider;

/** The screen another app starts for a sign-in, against the gateway's sign-in back end. */
@RunWith(RobolectricTestRunner.class)
public class LoginAuthorizationActivityTest {
    /**
     * The same application object is used for the shadows, the string resources and the
     * package-manager checks.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * start() replaces this field, so returned() and findViewById always act on the most recently
     * built screen.
     */
    private LoginAuthorizationActivity activity;

    @Before
    public void setUp() {
        // The provider is installed before any screen is built, since the screen's startup may
        // need the key store.
        AndroidKeyStoreProvider.install();
        // The splash has loaded and this screen is on top: the screen does not wait for the launch.
        IXRIVIOLunchManager.splashActivityIsLoad(true);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, LoginAuthorizationActivity.class);
        // The shadowed ActivityManager now reports exactly one task, whose top activity is this
        // screen.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The calling app that handles examplesta://jump.
        ComponentName caller = new ComponentName("com.example.caller", "com.example.caller.Jump");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("examplesta");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(caller);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(caller, filter);
    }

    /**
     * The condition is checked before each round, so one that is already true costs nothing. There
     * are at most 300 rounds. Each round sleeps 10 ms of real time, which lets background threads
     * move on, and advances the main looper by 100 ms. The worst case is therefore about 3 s of
     * real time and 30 s of looper time before the final assert fails.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private void start(String param) {
        activity = Robolectric.buildActivity(LoginAuthorizationActivity.class,
                new Intent().putExtra("param", param)).setup().get();
    }

    private String deviceId() {
        // The SDK is configured before the id is read. Binds use the "caldaviaID" it returns as
        // this device's id.
        CaldaViaSoftMgr.getInstance().mobSetConfig(app, "inmotion", "caldavia-uat", 900);
        return CaldaViaSoftMgr.getInstance().mobGetCaldaviaID().getString("caldaviaID");
    }

    /** The intent handed back to the calling app once the screen has finished. */
    private Intent returned() throws InterruptedException {
        await(activity::isFinishing);
        // getNextStartedActivity hands out started intents in the order they were started. The
        // first one is the result for the caller and the second is this app's launch intent,
        // checked on the next line.
        Intent back = shadowOf(activity).getNextStartedActivity();
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(), launch.getComponent());
        return back;
    }

    /** Starts the screen for a user bound to this device, and logs in once the name is filled: the user's id. */
    private String login(String name, boolean primary, String pin) throws InterruptedException {
        // Every user gets the PIN "246810". Callers pass a different pin to test a wrong PIN, as
        // "111111" does.
        String userID = SignInBackEnd.addUser(name, "246810");
        SignInBackEnd.bind(deviceId(), userID, primary);
        if (!primary) {
            // A user bound here as non-primary also gets a primary device on another id, which
            // receives the approval request.
            SignInBackEnd.bind("primary-of-" + name, userID, true);
        }
        start("inmotion://auth?type=login&channel=app");
        EditText nameField = activity.findViewById(R.id.et_nick_name);
        // The screen fills the name field itself. The PIN is entered only once the field shows the
        // expected name.
        await(() -> name.equals(nameField.getText().toString()));
        ((EditText) activity.findViewById(R.id.et_password)).setText(pin);
        activity.findViewById(R.id.tv_login).performClick();
        return userID;
    }

    private SingleButtonDialog dialog() throws InterruptedException {
        // Waits until the latest dialog is a SingleButtonDialog and is showing, not just created.
        await(() -> ShadowDialog.getLatestDialog() instanceof SingleButtonDialog && ShadowDialog.getLatestDialog().isShowing());
        return (SingleButtonDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void rightPinOnASecondDeviceReturnsAnAuthCode() throws InterruptedException {
        // This is the correct PIN, entered on a device that is not the user's primary one.
        String userID = login("alice", false, "246810");
        // The primary device approves the request once it is pushed; the screen polls every 3 s.
        await(() -> {
            // answer is repeated every round, because the request may not have been pushed yet.
            // The wait ends only when the screen finishes.
            SignInBackEnd.answer(userID, true);
            return activity.isFinishing();
        });
        Intent back = returned();
        String authCode = back.getStringExtra("authCode");
        // The returnCode of -1 is Activity.RESULT_OK. The hash must equal DataUtil's SHA-256 of
        // the code.
        assertEquals(32, authCode.length());
        assertEquals(DataUtil.getSHA256Str(authCode), back.getStringExtra("hash"));
        assertEquals(-1, back.getIntExtra("returnCode", 0));
        assertEquals("examplesta://jump?type=inmotionAuth&authCode=" + authCode + "&hash=" + back.getStringExtra("hash"),
                back.getDataString());
        // The push to the primary device is stamped with today's date in Hong Kong.
        String timestamp = null;
        // Every received request is scanned. The timestamp of the last svGetTxnFa request wins.
        for (JSONObject request : Gateway.takeReceived()) {
            if ("service.v2.devicebinding.svGetTxnFa".equals(request.getString("operationType"))) {
                Object[] args = (Object[]) request.get("args");
                // args[0] is turned into JSON with Gson and parsed again with fastjson to reach
                // _requestBody.message.timestamp.
                timestamp = JSON.parseObject(new Gson().toJson(args[0])).getJSONObject("_requestBody")
                        .getJSONObject("message").getString("timestamp");
            }
        }
        // For example, a request on 5 March 2024 in Hong Kong must have a timestamp that starts
        // "20240305".
        SimpleDateFormat today = new SimpleDateFormat("yyyyMMdd");
        today.setTimeZone(TimeZone.getTimeZone("Asia/Hong_Kong"));
        assertTrue(timestamp, timestamp.startsWith(today.format(new Date())));
    }

    @Test
    public void wrongPinShowsTheLoginError() throws InterruptedException {
        // A wrong PIN: "111111" against the registered "246810".
        login("bob", false, "111111");
        Dialog dialog = dialog();
        assertEquals(app.getString(R.string.error_login_incorrect_user_pw),
                ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
    }

    @Test
    public void aRejectionOnThePrimaryDeviceShowsTheFailureAndEndsInCode6() throws InterruptedException {
        String userID = login("dave", false, "246810");
        boolean[] rejected = {false};
        // A lambda cannot assign a local variable, so a one-element array holds the flag. The
        // non-short-circuit |= calls answer on every round but keeps true once a rejection has
        // been delivered.
        await(() -> rejected[0] |= SignInBackEnd.answer(userID, false));
        SingleButtonDialog dialog = dialog();
        assertEquals(app.getString(R.string.system_maintenance), ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        // Confirming the failure dialog returns code 6.
        assertEquals(6, returned().getIntExtra("returnCode", 0));
    }

    @Test
    public void onThePrimaryDeviceTheSoftTokenRefusalEndsInCode6() throws InterruptedException {
        // On the primary device the correct PIN leads to a dialog. Confirming it returns the
        // "unknow" code with an empty hash.
        login("carol", true, "246810");
        dialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("examplesta://jump?type=inmotionAuth&authCode=unknow&hash=&returnCode=6", returned().getDataString());
    }

    @Test
    public void unboundDeviceReturnsCode8() throws InterruptedException {
        // No user is bound to this device here, so the screen ends at once with code 8.
        start("inmotion://auth?isPrimary=false");
        assertEquals(8, returned().getIntExtra("returnCode", 0));
    }

    @Test
    public void closeAndBackReturnCodes0And7() throws InterruptedException {
        start("inmotion://auth?isPrimary=true");
        activity.findViewById(R.id.iv_close).performClick();
        // The default of -1 tells a missing extra apart from a real 0.
        assertEquals(0, returned().getIntExtra("returnCode", -1));
        // A second screen is built in the same test, and returned() reads the intents it started.
        start("inmotion://auth?isPrimary=true");
        activity.onBackPressed();
        assertEquals(7, returned().getIntExtra("returnCode", -1));
    }
}
