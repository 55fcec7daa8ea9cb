package com.valtetix.remotebank.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.valtetix.remotebank.server.VideoBankServer;

import com.valtetix.remotebank.sdk.util.ApplicationMonitor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test side of a video call: the back end (one per JVM, on the ejabberd of .ci/xmpp-start), a
 * container page with every permission granted, the page's videoChatNative call, and the screens the
 * call starts (run as Robolectric activities). Waits idle the main looper with short sleeps.
 * -Dcall.log=true prints the app's log.
 */
public class CallFixture {
    private static VideoBankServer server;

    public final H5Activity container;
    public final H5Page page;
    /** The screens the call started, in order (OutgoingActivity, VideoActivity...). */
    public final List<Activity> screens = new ArrayList<>();
    /** Every bridge result the page got (e.g. {"status":"END"} or FAILCALL). */
    public final List<JSONObject> results = new ArrayList<>();
    private long lastIdle = System.currentTimeMillis();

    /** The back end, started on first use and stopped when the JVM ends. */
    public static synchronized VideoBankServer server() throws Exception {
        if (server == null) {
            server = VideoBankServer.start("localhost", 5222, 5280);
            VideoBankServer started = server;
            Runtime.getRuntime().addShutdownHook(new Thread(started::stop));
        }
        return server;
    }

    /** Opens the container page; the user has granted every permission, overlay included. */
    public CallFixture() {
        if (Boolean.getBoolean("call.log")) {
            ShadowLog.stream = System.out; // -Dcall.log=true prints the SDK's log
        }
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowSettings.setCanDrawOverlays(true);
        freshMonitor();
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        container = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        page = container.getH5Page();
    }

    /**
     * The SDK's activity monitor is a process singleton that follows the first Application it is
     * given; each Robolectric test has a new Application, so a test starts it afresh, as a process does.
     */
    public static void freshMonitor() {
        ApplicationMonitor monitor = ApplicationMonitor.get();
        monitor.isInitialized = false;
        monitor.mActiveActivityCount = 0;
        monitor.mAliveActivityCount = 0;
        monitor.isActive.set(false);
        monitor.mNetChangeReceiver = null;
    }

    /** The videoChatNative param a page sends, pointing at the back end and the local XMPP server. */
    public static JSONObject callParam(String serverUrl, String rmNo) {
        JSONObject param = JSONObject.parseObject("{\"username\":\"Chan Tai Man\",\"tellerCode\":\"\","
                + "\"businessType\":\"000\",\"remark\":\"\",\"appointmentNo\":\"\",\"bankNo\":\"\",\"lang\":\"en-GB\","
                + "\"rmSDKConfig\":{\"showEmployeeNo\":true,\"showAddressWatermark\":false,\"showDateTimeWatermark\":true,"
                + "\"showSwitchVideoQuality\":false,\"showSuspended\":false,\"showEvaluation\":false},"
                + "\"SDKLang\":{\"VIDEO_IS_OFF\":\"Video is off\",\"HELLO\":\"Hello\",\"CALLING\":\"Calling\","
                + "\"TEXT_CHAT\":\"Chat\",\"STOP_VIDEO\":\"Stop video\",\"START_VIDEO\":\"Start video\",\"HANGUP\":\"Hang up\","
                + "\"SWITCH_CAMERA\":\"Switch\",\"MUTE\":\"Mute\",\"UNMUTE\":\"Unmute\"},"
                + "\"aosSDKSetting\":{\"hostName\":\"localhost\",\"port\":\"5222\",\"globalAppointmentNo\":\"\","
                + "\"appId\":\"VB001\",\"worksapceId\":\"default\",\"bizName\":\"video\",\"serverAddr\":\"\"}}");
        param.put("rmNo", rmNo);
        param.getJSONObject("aosSDKSetting").put("serverUrl", serverUrl);
        return param;
    }

    /** Dispatches videoChatNative as the page does. */
    public void place(JSONObject param) {
        if (!page.dispatch("videoChatNative", param)) {
            throw new IllegalStateException("no handler took videoChatNative");
        }
        idle();
    }

    /** Places a call to the back end and waits until it is queued; gives the session id. */
    public String placeAndWait(String rmNo) throws Exception {
        place(callParam(server().url(), rmNo));
        long end = System.currentTimeMillis() + 20000;
        String sid;
        while ((sid = server.awaitWaiting(20)) == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no call queued; screens " + screens + ", results " + results);
            }
            idle();
        }
        return sid;
    }

    /** Runs the main looper until the condition holds (or throws after timeoutMillis). */
    public void await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screens " + screens + ", results " + results);
            }
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * One turn: the main looper runs (its clock moved on by the real time since the last turn, so
     * the SDK's delayed posts come due), started screens are created, bridge results collected.
     */
    public void idle() {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastIdle)));
        lastIdle = now;
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(Robolectric.buildActivity(type, next).setup().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (JSONObject message : page.getBridge().takeMessages()) {
            if (message.containsKey("result")) {
                results.add(message.getJSONObject("result"));
            }
        }
    }

    /** The last started screen of this type, or null. */
    public <T extends Activity> T screen(Class<T> type) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (type.isInstance(screens.get(i))) {
                return type.cast(screens.get(i));
            }
        }
        return null;
    }

    /** Whether the page got a result with this status. */
    public boolean hasStatus(String status) {
        for (JSONObject result : results) {
            if (status.equals(result.getString("status"))) {
                return true;
            }
        }
        return false;
    }
}
