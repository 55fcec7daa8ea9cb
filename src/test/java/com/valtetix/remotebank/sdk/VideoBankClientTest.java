/*
 * Tests the SDK entry points that need no video call: the skill list, language texts, the
 * signature pad, the lost-network notice, crash and log files, and ContentActivity. Each result is
 * awaited with a ten-second deadline while the main looper is idled, because the SDK delivers
 * callbacks on that looper. await takes values from a blocking queue filled by the callbacks, and
 * draw feeds touch strokes to the pad. VideoCallFeaturesTest uses draw as well. Base URL and
 * singleton state are static and carry over between tests, so a test that changes the URL sets it
 * back.
 */
package com.valtetix.remotebank.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.valtetix.remotebank.sdk.model.SkillInfo;
import com.valtetix.remotebank.sdk.ui.activity.UserSignatureActivity;
import com.valtetix.remotebank.sdk.ui.base.activity.ContentActivity;
import com.valtetix.remotebank.sdk.util.BusinessActivityHelper;
import com.valtetix.remotebank.sdk.util.ClientFrontManager;
import com.valtetix.remotebank.sdk.util.Logger;
import com.valtetix.remotebank.sdk.util.log.LoggerSaver;
import com.valtetix.remotebank.server.VideoBankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The SDK's calls that need no video call, through VideoBankClient against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoBankClientTest {
    private static VideoBankServer server() throws Exception {
        return CallFixture.server();
    }

    /**
     * Polls every 20 ms and idles the main looper between polls, so callbacks posted there can
     * run; after ten seconds it fails with "timed out".
     */
    private static <T> T await(BlockingQueue<T> queue) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        T value;
        while ((value = queue.poll(20, TimeUnit.MILLISECONDS)) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return value;
    }

    @Test
    public void skillListComesFromTheBackEnd() throws Exception {
        BlockingQueue<List<SkillInfo>> got = new LinkedBlockingQueue<>();
        VideoBankClient.setBaseUrl(server().url());
        // A null list is turned into an empty one because LinkedBlockingQueue rejects null
        // elements, and poll would read a missing value as a timeout.
        VideoBankClient.getSkillCodeList(list -> got.add(list == null ? new ArrayList<>() : list));
        List<SkillInfo> skills = await(got);
        assertEquals(2, skills.size());
        assertEquals("001", skills.get(1).getSkillCode());

        // With an unreachable back end the callback still fires, and its result comes out empty.
        VideoBankClient.setBaseUrl("http://127.0.0.1:9");
        VideoBankClient.getSkillCodeList(list -> got.add(list == null ? new ArrayList<>() : list));
        assertTrue(await(got).isEmpty());
    }

    @Test
    public void languageChoosesTheBankTexts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoBankClient.setBaseUrl(server().url());
        // bootLazily loads the bank texts in the background; the loop waits until
        // mGlobalizationBean is filled in before any language is applied.
        VideoBankClient.bootLazily(app);
        long end = System.currentTimeMillis() + 10000;
        while (ClientFrontManager.getInstance().mGlobalizationBean == null) {
            assertTrue(System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Language codes 2 and 7 each pick their own hang-up text; code 1 picks "Hang up" and also
        // sets the app's locale to English.
        VideoBankClient.applyLanguage(2);
        assertEquals("\u639b\u65b7", ClientFrontManager.getInstance().getCurrentGlobalization().getKeyHangUp());
        VideoBankClient.applyLanguage(7);
        assertEquals("\u6302\u65ad", ClientFrontManager.getInstance().getCurrentGlobalization().getKeyHangUp());
        VideoBankClient.applyLanguage(1);
        assertEquals("Hang up", ClientFrontManager.getInstance().getCurrentGlobalization().getKeyHangUp());
        assertEquals("en", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void signaturePadAsksForStrokesBeforeItSubmits() {
        Application app = RuntimeEnvironment.getApplication();
        // startToSign only records the intent on the application, so the test builds the activity
        // from that intent itself.
        VideoBankClient.startToSign(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        UserSignatureActivity activity = Robolectric.buildActivity(UserSignatureActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Confirming with an empty pad shows the hint toast instead of submitting.
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals(app.getString(R.string.label_sign_hint), ShadowToast.getTextOfLatestToast());
        ImageView pad = activity.findViewById(R.id.iv_signature);
        // The pad must have been given a size by layout, or the drawn stroke would fall outside
        // it.
        assertTrue(pad.getWidth() > 0 && pad.getHeight() > 0);
        // Draws one stroke from (10,10) through (60,40) to (120,20), which must leave the bitmap
        // non-empty; Clear must empty it again.
        draw(pad, 10, 10, 60, 40, 120, 20);
        assertFalse(activity.isEmpty(activity.bitmap));
        activity.findViewById(R.id.btn_clear).performClick();
        assertTrue(activity.isEmpty(activity.bitmap));
    }

    @Test
    public void lostNetworkIsToldOnTheOpenScreen() {
        Application app = RuntimeEnvironment.getApplication();
        CallFixture.freshMonitor();
        VideoBankClient.bootLazilyWithoutmPaas(app);
        VideoBankClient.startToSign(app);
        // A started screen is needed because the notice is shown on the screen that is open.
        Robolectric.buildActivity(UserSignatureActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so that it can be restored after the loss is simulated.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // A null active network followed by the connectivity broadcast is read as a lost network:
        // the flag turns false and the bad-network toast appears.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SessionController.getSharedInstance().getNetworkAvailable());
        assertEquals(app.getString(R.string.label_net_bad), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SessionController.getSharedInstance().getNetworkAvailable());
    }

    @Test
    public void crashIsWrittenToTheCrashLog() throws Exception {
        VideoBankClient.bootLazilyWithoutmPaas(RuntimeEnvironment.getApplication());
        // The nanoTime suffix makes the cause unique, so an entry left by an earlier run cannot
        // satisfy the check.
        String cause = "pad broke " + System.nanoTime();
        // The exception is thrown on its own thread, so it goes uncaught there and reaches the
        // default handler without failing the test thread.
        new Thread(() -> {
            throw new IllegalStateException(cause);
        }).start();
        File crashLog = new File(LoggerSaver.LogFolder, LoggerSaver.LOG_FILE_NAME_MONITOR_CRASH);
        long end = System.currentTimeMillis() + 10000;
        // Rereads the whole file every 20 ms until it contains the cause, and fails after ten
        // seconds.
        while (!crashLog.exists() || !new String(Files.readAllBytes(crashLog.toPath()), StandardCharsets.UTF_8).contains(cause)) {
            assertTrue("no crash entry in " + crashLog, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void contentScreenSwapsItsPageAndLeavesTheBusinessList() {
        // isBusiness registers the screen in BusinessActivityHelper's list; a new intent then
        // swaps the shown fragment.
        Intent intent = new Intent().putExtra("isBusiness", true).putExtra(ContentActivity.ARG_FRAGMENT_CLASS, Fragment.class);
        ActivityController<ContentActivity> screen = Robolectric.buildActivity(ContentActivity.class, intent).setup();
        screen.newIntent(new Intent().putExtra(ContentActivity.ARG_FRAGMENT_CLASS, Fragment.class));
        shadowOf(Looper.getMainLooper()).idle();
        // After the swap, the fragment manager must hold only the current fragment, not the old
        // one as well.
        assertEquals(List.of(screen.get().fragment), screen.get().getSupportFragmentManager().getFragments());
        screen.pause().stop().destroy();
        // Destroying the screen must remove it from the business list.
        assertTrue(BusinessActivityHelper.getInstance().getContentActivities().isEmpty());
    }

    @Test
    public void aFailedLogUploadLetsLaterLinesIn() throws Exception {
        VideoBankClient.bootLazilyWithoutmPaas(RuntimeEnvironment.getApplication());
        // The back-end URL is saved and set back at the end, because it is static and other tests
        // depend on it.
        String backEnd = VideoBankClient.sBaseUrl;
        VideoBankClient.setBaseUrl("http://127.0.0.1:9");
        // This upload goes to an unreachable address and fails.
        Logger.dUpload("test", "upload, no back end");
        File log = new File(LoggerSaver.LogFolder, LoggerSaver.LOG_FILE_NAME_MONITOR);
        String line = "after the upload " + System.nanoTime();
        long end = System.currentTimeMillis() + 10000;
        while (!log.exists() || !new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains(line)) {
            assertTrue("no line in " + log, System.currentTimeMillis() < end);
            // Writes the line again on every round, so the loop passes as soon as any write after
            // the failed upload reaches the file.
            Logger.dWrite("test", line);
            Thread.sleep(20);
        }
        VideoBankClient.setBaseUrl(backEnd);
    }

    /** The SDK's activity tracker is a singleton: point it at this test's application. */

    static void draw(View pad, int... xy) {
        // xy holds x,y pairs: down at the first pair, a move for each middle pair and up at the
        // last. For (10,10,60,40,120,20) the moves are at (60,40) and (120,20), at times +2 and
        // +4, and the up is at (120,20), at time +6.
        long time = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(time, time + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }
}
