package com.brarator.inmotion;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.hardware.fingerprint.FingerprintManager;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.util.SyncCommonStorage;
import com.alipay.mobile.rome.syncservice.control.LinkServiceManagerHelper2;
import com.alipay.mobile.rome.syncservice.model.DownstreamDataRequest;
import com.alipay.mobile.rome.syncservice.opcode.SyncHost;
import com.alipay.mobile.rome.syncservice.sync2.LinkSyncManager2;
import com.alipay.pushsdk.data.MPPushMsg;
import com.caldavia.soft.sdk.CaldaViaSoftMgr;
import com.calveria.shield.ShieldDialogManager;
import com.calveria.shield.ShieldView;
import com.mpaas.mgs.gateway.Gateway;
import com.mpaas.mgs.gateway.SignInBackEnd;
import com.mpaas.mps.adapter.api.MPPush;
import com.torsavio.android.debugmpaas.act.SplashActivity;
import com.valtetix.remotebank.server.VideoBankServer;
import com.zx.inmotion_sdk.presenter.LoginAuthorizationPresenter;

import devices.contacts.ContactsStore;
import devices.documents.DocumentsStore;
import devices.keystore.AndroidKeyStoreProvider;

import malware.scan.AppTamperEvent;
import malware.scan.CallbackEvent;
import malware.scan.ConfigBundle;
import malware.scan.DeveloperModeEvent;
import malware.scan.EmulatedInputEvent;
import malware.scan.GenericThreatEvent;
import malware.scan.HookDetectionEvent;
import malware.scan.HookFrameworkEvent;
import malware.scan.RootingEvent;
import malware.scan.ScreenMirroringEvent;
import malware.scan.ShieldRegistrar;
import malware.scan.SuspiciousAppEvent;
import malware.scan.ThreatFlagEvent;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Plays the host and the page for the start runner and the tests: launches the launcher activity
 * as a device would, lets the launch flow run to the container, and dispatches JSAPI calls.
 */
public class AppDriver {

    private static final List<android.app.Activity> started = new ArrayList<>();
    /** The screens run, so that a finished one is closed as the system closes it. */
    private static final Map<android.app.Activity, ActivityController<? extends android.app.Activity>> screens = new HashMap<>();
    private static PopupWindow popupSeen;
    private static TaskTop task;
    private static VideoBankServer videoBank;
    /** The call the teller handles: the one it last took from the queue. */
    private static String callId;
    /** The container of the last "#relaunch" that reached one: later calls go to its page. */
    private static H5Page relaunched;
    private static Notification lastNotification;
    private static int pushCount;
    /** The bank's customers by name: their user ids at the sign-in back end. */
    private static final Map<String, String> customers = new HashMap<>();
    private static Dialog dialogSeen;
    /** Another app on top, started for a result that it has not given yet, and the screen waiting for it. */
    private static Intent otherApp;
    private static android.app.Activity otherAppCaller;
    private static final List<Toast> toastsSeen = new ArrayList<>();

    /** Starts the splash and runs the flow; returns the container, or null when the flow stops before it. */
    public static H5Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user accepts every permission prompt
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
        if (task == null || task.app != app) {
            // the device's clock shows the date
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            // the device's keystore
            AndroidKeyStoreProvider.install();
            // a sensor with an enrolled finger
            ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
            fingerprints.setIsHardwareDetected(true);
            fingerprints.setHasEnrolledFingerprints(true);
            // intents resolve as on a phone, to the apps that a phone has
            shadowOf(app).checkActivities(true);
            for (String[] phoneApp : PHONE_APPS) {
                install(app, phoneApp);
            }
            // its contacts, and its storage as the document picker hands it out
            Robolectric.setupContentProvider(ContactsStore.class, ContactsContract.AUTHORITY);
            Robolectric.setupContentProvider(DocumentsStore.class, DocumentsStore.AUTHORITY);
            // the running task follows the screens
            task = new TaskTop(app);
            app.registerActivityLifecycleCallbacks(task);
        }
        // the app's task starts anew: the user has left the screens of an earlier launch
        task.open.clear();
        Robolectric.buildActivity(SplashActivity.class).setup();
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).peekNextStartedActivity();
            if (next != null && H5Activity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(app).getNextStartedActivity();
                H5Activity container = Robolectric.buildActivity(H5Activity.class, next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                return container;
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The apps a phone has for what this app starts: package, action, then a data scheme or a MIME type each. */
    private static final String[][] PHONE_APPS = {
            {"com.android.browser", Intent.ACTION_VIEW, "http", "https"},
            {"com.android.dialer", Intent.ACTION_CALL, "tel"},
            {"com.android.settings", Settings.ACTION_SETTINGS},
            {"com.android.settings", Settings.ACTION_WIRELESS_SETTINGS},
            {"com.android.settings", Settings.ACTION_SECURITY_SETTINGS},
            {"com.android.settings", Settings.ACTION_LOCATION_SOURCE_SETTINGS},
            {"com.android.settings", Settings.ACTION_BLUETOOTH_SETTINGS},
            {"com.android.settings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package"},
            {"com.android.settings", Settings.ACTION_APP_NOTIFICATION_SETTINGS},
            {"com.android.settings", Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "package"},
            {"com.android.camera", MediaStore.ACTION_IMAGE_CAPTURE},
            {"com.android.contacts", Intent.ACTION_PICK, "vnd.android.cursor.dir/phone_v2", "vnd.android.cursor.dir/contact"},
            {"com.android.documentsui", Intent.ACTION_GET_CONTENT, "*/*"},
            {"com.android.messaging", Intent.ACTION_SEND, "*/*"},
            {"com.android.calendar", Intent.ACTION_INSERT, "vnd.android.cursor.dir/event", "vnd.android.cursor.item/event"},
            {"android", Intent.ACTION_CHOOSER},
    };

    private static void install(Application app, String[] phoneApp) throws Exception {
        ComponentName activity = new ComponentName(phoneApp[0], phoneApp[0] + ".MainActivity");
        IntentFilter filter = new IntentFilter(phoneApp[1]);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_OPENABLE);
        for (int i = 2; i < phoneApp.length; i++) {
            if (phoneApp[i].contains("/")) {
                filter.addDataType(phoneApp[i]);
            } else {
                filter.addDataScheme(phoneApp[i]);
            }
        }
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    /**
     * Keeps the running task as the system does: its base the oldest screen still open, its top the
     * screen being created, else the one resumed.
     */
    private static class TaskTop implements Application.ActivityLifecycleCallbacks {
        private final Application app;
        private final List<android.app.Activity> open = new ArrayList<>();

        TaskTop(Application app) {
            this.app = app;
        }

        private void top(android.app.Activity activity) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            for (android.app.Activity screen : open) {
                if (!screen.isFinishing()) {
                    task.baseActivity = screen.getComponentName();
                    break;
                }
            }
            task.topActivity = activity.getComponentName();
            shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        }

        @Override
        public void onActivityPreCreated(android.app.Activity activity, Bundle savedInstanceState) {
            open.add(activity);
            top(activity);
        }

        @Override
        public void onActivityResumed(android.app.Activity activity) {
            top(activity);
        }

        @Override
        public void onActivityCreated(android.app.Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(android.app.Activity activity) {
        }

        @Override
        public void onActivityPaused(android.app.Activity activity) {
        }

        @Override
        public void onActivityStopped(android.app.Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(android.app.Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(android.app.Activity activity) {
            open.remove(activity);
            if (!open.isEmpty()) {
                // the screen below comes back on top
                top(open.get(open.size() - 1));
            }
        }
    }

    /**
     * Dispatches one call through the container ("#back": the user presses back on the top screen;
     * "#idle" {"minutes": n}: the user leaves the phone alone that long); returns what the page got,
     * what was started and what a new popup shows. The app's screens that a call starts are run.
     */
    public static List<String> play(H5Page page, String action, JSONObject param) throws Exception {
        List<String> lines = new ArrayList<>();
        page = relaunched != null ? relaunched : page;
        if ("#back".equals(action) && otherApp != null) {
            // the other app on top closes and the screen that waits for it gets no result
            lines.add("[user] back from " + otherApp.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()).getPackageName());
            answer(android.app.Activity.RESULT_CANCELED, null);
        } else if ("#back".equals(action)) {
            // the device sends the key, down then up; unhandled, it ends in onBackPressed
            android.app.Activity top = started.isEmpty() ? page.getActivity() : started.get(started.size() - 1);
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if ("#idle".equals(action)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(param.getIntValue("minutes")));
            // app timers run on their own threads: give them a few seconds to look at the clock
            for (int i = 0; i < 35 && newPopup() == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            }
        } else if ("#open".equals(action)) {
            lines.addAll(open(param));
        } else if ("#location".equals(action)) {
            lines.add(location(param));
        } else if ("#threat".equals(action)) {
            lines.addAll(threat(param));
        } else if ("#tap".equals(action)) {
            lines.addAll(tap(page, param));
        } else if ("#teller".equals(action) || "#wait".equals(action)) {
            lines.addAll(teller(page, action, param));
        } else if ("#load".equals(action)) {
            lines.addAll(load(page, param.getString("url"), param.getIntValue("hitType")));
        } else if ("#error".equals(action)) {
            lines.addAll(pageError(page, param.getIntValue("code"), param.getString("desc")));
        } else if ("#ssl".equals(action)) {
            lines.addAll(sslError(page, param.getString("url")));
        } else if ("#res".equals(action)) {
            lines.add(resource(page, param.getString("url")));
        } else if ("#push".equals(action)) {
            lines.addAll(push(param));
        } else if ("#openPush".equals(action)) {
            lines.addAll(openPush(page));
        } else if ("#sync".equals(action)) {
            lines.addAll(sync(param.getIntValue("opCode"), param.get("packet")));
        } else if ("#release".equals(action)) {
            lines.add(release(param.getString("version"), param.getBooleanValue("mandatory")));
        } else if ("#customer".equals(action)) {
            lines.add(customer(param.getString("name"), param.getString("pin"), param.getBooleanValue("primary")));
        } else if ("#primaryPhone".equals(action)) {
            lines.addAll(primaryPhone(page, param.getString("name"), param.getBooleanValue("approve")));
        } else if ("#contact".equals(action)) {
            lines.add(contact(param));
        } else if ("#pick".equals(action)) {
            lines.addAll(pick(param));
        } else if ("#relaunch".equals(action)) {
            lines.addAll(relaunch());
        } else if (!page.dispatch(action, param)) {
            lines.add("no handler took " + action);
        }
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        runStarted(lines);
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Activity screen : new ArrayList<>(started)) {
            if (screen.isFinishing()) {
                // a finished screen's result goes back to the container that started it
                started.remove(screen);
                try {
                    shadowOf(page.getActivity()).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                            shadowOf(screen).getResultIntent());
                } catch (RuntimeException notStartedForResult) {
                    // started without a request code: no result to deliver
                }
                close(screen);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        for (JSONObject message : page.getBridge().takeMessages()) {
            lines.add(message.containsKey("result") ? "result " + message.getJSONObject("result").toJSONString()
                    : "event " + message.getString("event") + " " + JSONObject.toJSONString(message.get("data")));
        }
        PopupWindow popup = newPopup();
        if (popup != null) {
            popupSeen = popup;
            List<String> texts = new ArrayList<>();
            texts(popup.getContentView(), texts);
            lines.add("popup " + texts);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (("#tap".equals(action) || "#primaryPhone".equals(action)) && dialog != null && dialog != dialogSeen && dialog.isShowing()) {
            // a dialog that the user's tap or the primary phone's answer brings up
            dialogSeen = dialog;
            List<String> texts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), texts);
            lines.add("dialog " + dialog.getClass().getSimpleName() + " " + texts);
        }
        return lines;
    }

    /** "#load": the page goes to url (hitType: what the user touched, 0 for a script); prints where it is and its title bar. */
    private static List<String> load(H5Page page, String url, int hitType) {
        boolean loaded = page.loadUrl(url, hitType);
        View bar = page.getActivity().findViewById(page.getActivity().getResources().getIdentifier("h5_title_bar_layout", "id",
                page.getActivity().getPackageName()));
        return Collections.singletonList((loaded ? "loaded " : "stayed on ") + page.getUrl() + ", title bar "
                + (bar != null && bar.isShown() ? "shown" : "hidden"));
    }

    /** "#error": the load of the current url fails; prints the error page shown. */
    private static List<String> pageError(H5Page page, int code, String desc) {
        ShadowWebView.LoadDataWithBaseURL before = shadowOf((WebView) page.getWebView().getView()).getLastLoadDataWithBaseURL();
        page.receivedError(code, desc);
        return Collections.singletonList(errorPage(page, before));
    }

    /** "#ssl": the page goes to url and its certificate does not check; prints what the handler did and any error page. */
    private static List<String> sslError(H5Page page, String url) {
        List<String> lines = new ArrayList<>();
        if (!url.equals(page.getUrl())) {
            lines.addAll(load(page, url, 0));
        }
        ShadowWebView.LoadDataWithBaseURL before = shadowOf((WebView) page.getWebView().getView()).getLastLoadDataWithBaseURL();
        String[] done = {"not called"};
        page.receivedSslError(new APSslErrorHandler() {
            public void proceed() {
                done[0] = "proceed";
            }

            public void cancel() {
                done[0] = "cancel";
            }
        }, new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null, url));
        lines.add("SSL error on " + url + ": handler " + done[0] + ", " + errorPage(page, before));
        return lines;
    }

    private static String errorPage(H5Page page, ShadowWebView.LoadDataWithBaseURL before) {
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf((WebView) page.getWebView().getView()).getLastLoadDataWithBaseURL();
        return shown == null || shown == before ? "no error page" : "error page at " + shown.baseUrl + ": "
                + shown.data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }

    /** "#res": the page requests url; prints whether the container serves it or it goes to the network. */
    private static String resource(H5Page page, String url) throws IOException {
        InputStream in = page.shouldInterceptRequest(url);
        if (in == null) {
            return "not served: " + url + " goes to the network";
        }
        try (InputStream body = in) {
            return "served " + url + " from the app: " + body.readAllBytes().length + " bytes";
        }
    }

    /** "#push": the push server sends a message to a user id; prints whether it was delivered and the notification shown. */
    private static List<String> push(JSONObject param) throws InterruptedException {
        List<String> lines = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> before = shadowOf(manager).getAllNotifications();
        MPPushMsg msg = new MPPushMsg("msg" + ++pushCount, param.getString("title"), param.getString("content"),
                param.getString("url"), param.getString("actionType"), param.getString("params"));
        boolean delivered = MPPush.send(app, param.getString("userId"), msg);
        lines.add("[push server] " + msg.getId() + " to " + param.getString("userId") + (delivered ? " delivered" : " not delivered"));
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Notification shown : shadowOf(manager).getAllNotifications()) {
                if (!before.contains(shown)) {
                    lastNotification = shown;
                    lines.add("notification \"" + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + "\": "
                            + shown.extras.getCharSequence(Notification.EXTRA_TEXT) + " (channel " + shown.getChannelId() + ")");
                    return lines;
                }
            }
            Thread.sleep(20);
        }
        lines.add("no notification shown");
        return lines;
    }

    /** "#openPush": the user taps the last notification shown; its content intent runs. */
    private static List<String> openPush(H5Page page) throws Exception {
        if (lastNotification == null) {
            return Collections.singletonList("no notification to open");
        }
        List<String> lines = new ArrayList<>();
        lines.add("[user] opened the notification \"" + lastNotification.extras.getCharSequence(Notification.EXTRA_TITLE) + "\"");
        lastNotification.contentIntent.send();
        lines.addAll(teller(page, "#wait", JSONObject.parseObject("{\"ms\": 1500}")));
        return lines;
    }

    /** "#sync": the sync server sends a packet of that opcode; prints what went back and what the link's user has stored. */
    private static List<String> sync(int opCode, Object packet) {
        List<String> lines = new ArrayList<>();
        String data = packet instanceof String ? (String) packet : JSONObject.toJSONString(packet);
        boolean taken = SyncHost.receive(opCode, data.getBytes(StandardCharsets.UTF_8), DownstreamDataRequest.DataSource.LINK,
                LongLinkAppInfo.getInstance().getAppName());
        lines.add("[sync server] packet " + opCode + (taken ? " handled" : ": no handler for the opcode"));
        for (String sent : LinkSyncManager2.getInstance().takeSent()) {
            lines.add("[sync] to the link server: " + sent);
        }
        for (String sent : LinkServiceManagerHelper2.getInstance().takeUplink()) {
            lines.add("[sync] uplink " + sent);
        }
        String user = LongLinkAppInfo.getInstance().getUserId();
        lines.add("[sync] link user " + user + ", stored " + SyncCommonStorage.getString("sync_data_" + user));
        return lines;
    }

    /** "#release": the gateway publishes a release (no version: none). */
    private static String release(String version, boolean mandatory) {
        Gateway.publishRelease(version, mandatory);
        return "[gateway] release " + version + (mandatory ? ", mandatory" : "");
    }

    /**
     * "#customer": the bank's back end holds a customer (name, PIN) with this phone, by the id the
     * soft-token SDK reports for it, bound to them as their primary phone or, beside their primary
     * phone, a secondary one.
     */
    private static String customer(String name, String pin, boolean primary) {
        String phone = CaldaViaSoftMgr.getInstance().mobGetCaldaviaID().getString("caldaviaID");
        if (phone == null) {
            // the SDK is not set up yet: set up as the login screen does
            CaldaViaSoftMgr.getInstance().mobSetConfig(RuntimeEnvironment.getApplication(), "inmotion", LoginAuthorizationPresenter.licName, 900);
            phone = CaldaViaSoftMgr.getInstance().mobGetCaldaviaID().getString("caldaviaID");
        }
        String userID = SignInBackEnd.addUser(name, pin);
        customers.put(name, userID);
        SignInBackEnd.bind(phone, userID, primary);
        if (!primary) {
            SignInBackEnd.bind(userID + "-primary-phone", userID, true);
        }
        return "[bank] customer " + name + " (" + userID + "), this phone " + phone + " bound as "
                + (primary ? "primary" : "secondary, primary phone " + userID + "-primary-phone");
    }

    /** "#primaryPhone": the customer's primary phone approves or rejects their pending request, once there is one (10 s at most); time runs 4 s. */
    private static List<String> primaryPhone(H5Page page, String name, boolean approve) throws Exception {
        List<String> lines = new ArrayList<>();
        boolean answered = false;
        for (int i = 0; i < 500 && !(answered = SignInBackEnd.answer(customers.get(name), approve)); i++) {
            runFor(page, lines);
        }
        lines.add("[primary phone] " + name + (!answered ? ": no pending request" : approve ? " approved the request" : " rejected the request"));
        lines.addAll(teller(page, "#wait", JSONObject.parseObject("{\"ms\": 4000}")));
        return lines;
    }

    /** "#contact" {"name", "phones", "emails", "photo"}: the user saves a contact in the phone's contacts (photo: a picture file). */
    private static String contact(JSONObject param) throws IOException {
        ContentResolver contacts = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.DISPLAY_NAME, param.getString("name"));
        Uri contact = contacts.insert(ContactsContract.Contacts.CONTENT_URI, values);
        for (String kind : new String[] {"phones", "emails"}) {
            for (Object item : param.containsKey(kind) ? param.getJSONArray(kind) : Collections.emptyList()) {
                values = new ContentValues();
                values.put(ContactsContract.Data.CONTACT_ID, ContentUris.parseId(contact));
                values.put(ContactsContract.Data.MIMETYPE, "phones".equals(kind) ? Phone.CONTENT_ITEM_TYPE : Email.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.Data.DATA1, String.valueOf(item));
                contacts.insert(ContactsContract.Data.CONTENT_URI, values);
            }
        }
        if (param.containsKey("photo")) {
            values = new ContentValues();
            values.put(ContactsContract.Data.CONTACT_ID, ContentUris.parseId(contact));
            values.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            values.put(Photo.PHOTO, Files.readAllBytes(new File(param.getString("photo")).toPath()));
            Uri photo = contacts.insert(ContactsContract.Data.CONTENT_URI, values);
            values = new ContentValues();
            values.put(ContactsContract.Contacts.PHOTO_ID, ContentUris.parseId(photo));
            contacts.update(contact, values, null, null);
        }
        return "[phone] contact " + param.getString("name") + " saved as " + contact;
    }

    /**
     * "#pick": the user's choice in the other app on top: {"contact": name} in the contacts app,
     * {"file": path} in the document picker, or for the camera the picture it takes, which it
     * writes where the app asked; the app answers OK with it.
     */
    private static List<String> pick(JSONObject param) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (otherApp == null) {
            return Collections.singletonList("[user] nothing to pick from: no other app is on top");
        }
        String name = param.containsKey("contact") ? param.getString("contact") : param.getString("file");
        Intent data = new Intent();
        if (param.containsKey("contact")) {
            try (Cursor found = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                    ContactsContract.Contacts.DISPLAY_NAME + " = ?", new String[] {name}, null)) {
                if (!found.moveToFirst()) {
                    return Collections.singletonList("[user] no contact " + name + " to pick");
                }
                data.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, found.getLong(found.getColumnIndex("_id"))));
            }
        } else if (!new File(name).isFile()) {
            return Collections.singletonList("[user] no file " + name + " to pick");
        } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(otherApp.getAction())) {
            Uri output = otherApp.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream shot = app.getContentResolver().openOutputStream(output)) {
                Files.copy(new File(name).toPath(), shot);
            }
            data = null;
        } else {
            data.setData(DocumentsStore.uriOf(new File(name)));
        }
        List<String> lines = new ArrayList<>();
        lines.add(data == null ? "[camera] took " + name + " (" + new File(name).length() + " bytes) into " + otherApp.getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                : "[user] picked " + name + " in " + otherApp.resolveActivity(app.getPackageManager()).getPackageName() + ": " + data.getData());
        answer(android.app.Activity.RESULT_OK, data);
        return lines;
    }

    /** The other app on top finishes with this result, which goes to the screen waiting for it. */
    private static void answer(int resultCode, Intent data) {
        Intent request = otherApp;
        otherApp = null;
        shadowOf(otherAppCaller).receiveResult(request, resultCode, data);
    }

    /** "#relaunch": the user opens the app again; prints the container it reaches, or the dialog the flow stops at. */
    private static List<String> relaunch() throws Exception {
        List<String> lines = new ArrayList<>();
        Dialog before = ShadowDialog.getLatestDialog();
        H5Activity container = launch();
        if (container != null) {
            relaunched = container.getH5Page();
            lines.add("container opened: app " + relaunched.getParams().getString("appId") + ", url " + relaunched.getUrl());
            return lines;
        }
        lines.add("the launch flow did not reach the container");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != before && dialog.isShowing()) {
            List<String> texts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), texts);
            lines.add("dialog " + texts + (shadowOf(dialog).isCancelable() ? ", cancelable" : ", not cancelable"));
        }
        return lines;
    }

    private static PopupWindow newPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup != popupSeen && popup.isShowing() ? popup : null;
    }

    /** The texts of the visible text views under view, in order. */
    public static void texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The video-banking back end of a call file that names ${videobank.url}; started on first use. */
    public static synchronized VideoBankServer videoBank() throws Exception {
        if (videoBank == null) {
            videoBank = VideoBankServer.start("localhost", 5222, 5280);
        }
        return videoBank;
    }

    /**
     * "#teller" {"do": "answer" | "reject" (the queued call) | "hangUp" | "send" (the answered call,
     * with "typeId" and the message's fields) | "failSignIn" ("code", "message"; 0 to sign in again)},
     * then time runs until the call moves on; "#wait" {"ms"} lets time run. The main looper's clock
     * follows real time meanwhile, so the SDK's delayed work comes due.
     */
    private static List<String> teller(H5Page page, String action, JSONObject param) throws Exception {
        List<String> lines = new ArrayList<>();
        String what = "#wait".equals(action) ? "wait" : param.getString("do");
        long end = System.currentTimeMillis() + ("wait".equals(what) ? param.getLongValue("ms") : 20000);
        VideoBankServer server = "wait".equals(what) ? null : videoBank();
        if ("failSignIn".equals(what)) {
            server.failSignIn(param.getIntValue("code"), param.getString("message"));
            return lines;
        }
        if (server == null) {
            while (System.currentTimeMillis() < end) {
                runFor(page, lines);
            }
            return lines;
        }
        if ("answer".equals(what) || "reject".equals(what)) {
            callId = null;
            while ((callId = server.awaitWaiting(20)) == null && System.currentTimeMillis() < end) {
                runFor(page, lines);
            }
            if (callId == null) {
                lines.add("[teller] no call is waiting");
                return lines;
            }
        }
        if (callId == null) {
            lines.add("[teller] no call to " + what);
            return lines;
        }
        if ("received".equals(what)) {
            // what the back end and the teller got from the customer in this call
            org.json.JSONObject session = server.session(callId);
            lines.add("[teller] received " + session.get("received") + " texts " + session.get("texts")
                    + " praise " + session.get("praise") + " logs uploaded " + server.logs());
            return lines;
        }
        lines.add("[teller] " + what + " " + callId);
        if ("answer".equals(what)) {
            server.answer(callId);
        } else if ("reject".equals(what)) {
            server.reject(callId);
        } else if ("hangUp".equals(what)) {
            server.hangUp(callId);
        } else if ("send".equals(what)) {
            JSONObject fields = (JSONObject) param.clone();
            fields.remove("do");
            fields.remove("typeId");
            server.send(callId, param.getString("typeId"), new org.json.JSONObject(fields.toJSONString()));
            end = System.currentTimeMillis() + 3000;
        }
        int before = lines.size();
        while (System.currentTimeMillis() < end) {
            if ("answer".equals(what) ? lines.size() > before
                    : ("reject".equals(what) || "hangUp".equals(what)) && server.awaitState(callId, "finished", 20)) {
                break;
            }
            runFor(page, lines);
        }
        return lines;
    }

    /** Lets 20 ms pass on the main looper's clock and in real time; runs the screens started meanwhile. */
    private static void runFor(H5Page page, List<String> lines) throws Exception {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        runStarted(lines);
    }

    /**
     * Prints each activity started since the last look, by the class it resolves to (else its action),
     * and runs those of this app; runs the services started, as the system does; prints each toast shown.
     */
    private static void runStarted(List<String> lines) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName target = next.getComponent() != null ? next.getComponent() : next.resolveActivity(app.getPackageManager());
            boolean own = target != null && target.getPackageName().equals(app.getPackageName());
            lines.add("started " + (target != null ? target.getClassName() : next.getAction())
                    + (target != null && !own && next.getAction() != null ? " " + next.getAction() : "")
                    + (next.getData() != null ? " " + next.getData() : "") + " " + extras(next.getExtras()));
            // the screen on top started it; another app started for a result stays on top until it answers
            android.app.Activity caller = task.open.isEmpty() ? null : task.open.get(task.open.size() - 1);
            ShadowActivity.IntentForResult request = null;
            while (caller != null && (request = shadowOf(caller).getNextStartedActivityForResult()) != null && request.intent != next) {
                request = null;
            }
            otherApp = !own && request != null && request.requestCode >= 0 ? next : null;
            otherAppCaller = caller;
            if (own) {
                started.add(run(target.getClassName(), next));
            }
        }
        for (Toast toast : shadowOf(app).getShownToasts()) {
            if (!toastsSeen.contains(toast)) {
                toastsSeen.add(toast);
                lines.add("toast " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
            }
        }
        for (String service : Services.sync()) {
            lines.add("service " + service);
        }
    }

    /** Runs this app's screen of that class for the intent, as the system starts it. */
    private static android.app.Activity run(String className, Intent intent) throws ClassNotFoundException {
        ActivityController<? extends android.app.Activity> screen = Robolectric.buildActivity(Class.forName(className)
                .asSubclass(android.app.Activity.class), intent).setup();
        screens.put(screen.get(), screen);
        return screen.get();
    }

    /** Closes a finished screen as the system does: it is paused, stopped and destroyed. */
    private static void close(android.app.Activity screen) {
        ActivityController<? extends android.app.Activity> controller = screens.remove(screen);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * "#open" {"url"}: another app opens a link, as the system resolves it ("merchant": {"payload",
     * "trusted"} first starts a merchant's HTTPS server for ${merchant.url}, its certificate trusted by
     * the device or not); {"class", "extras"}: another app, answering on examplesta://, starts that
     * screen. The screen runs until it finishes or starts something; prints what it hands back.
     */
    private static List<String> open(JSONObject param) throws Exception {
        List<String> lines = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        SSLSocketFactory deviceTrust = HttpsURLConnection.getDefaultSSLSocketFactory();
        MockWebServer merchant = param.containsKey("merchant") ? merchant(param.getJSONObject("merchant")) : null;
        Intent intent;
        if (param.containsKey("url")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(param.getString("url").replace("${merchant.url}",
                    merchant == null ? "" : "https://127.0.0.1:" + merchant.getPort())));
            ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
            if (target != null) {
                intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
            }
        } else {
            ComponentName caller = new ComponentName("com.example.sta", "com.example.sta.Jump");
            IntentFilter jump = new IntentFilter(Intent.ACTION_VIEW);
            jump.addCategory(Intent.CATEGORY_DEFAULT);
            jump.addDataScheme("examplesta");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(caller);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(caller, jump);
            intent = new Intent().setClassName(app, param.getString("class"));
            JSONObject extras = param.getJSONObject("extras");
            for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
                intent.putExtra(key, extras.getString(key));
            }
        }
        try {
            if (intent.getComponent() == null) {
                lines.add("[other app] no app opens " + intent.getDataString());
                return lines;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            lines.add("[other app] opens " + intent.getComponent().getClassName() + " " + intent.getDataString() + " " + extras(intent.getExtras()));
            android.app.Activity screen = run(intent.getComponent().getClassName(), intent);
            for (int i = 0; i < 500 && !screen.isFinishing() && shadowOf(app).peekNextStartedActivity() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            if (screen.isFinishing()) {
                Intent result = shadowOf(screen).getResultIntent();
                lines.add("[other app] " + screen.getClass().getSimpleName() + " finished, result " + shadowOf(screen).getResultCode()
                        + (result == null ? "" : " " + result.getDataString() + " " + extras(result.getExtras())));
                close(screen);
            } else {
                started.add(screen);
                if (shadowOf(app).peekNextStartedActivity() == null) {
                    lines.add("[other app] " + screen.getClass().getSimpleName() + " shows " + shown(screen.getWindow().getDecorView(), new ArrayList<>()));
                }
            }
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(deviceTrust);
            if (merchant != null) {
                merchant.shutdown();
            }
        }
        return lines;
    }

    /** A merchant's HTTPS server answering {"payload"}, its certificate (O=Example Merchant) made by keytool. */
    private static MockWebServer merchant(JSONObject param) throws Exception {
        char[] password = "merchant".toCharArray();
        File store = new File(Files.createTempDirectory("merchant").toFile(), "merchant.p12");
        new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "merchant",
                "-keyalg", "RSA", "-validity", "30", "-dname", "CN=127.0.0.1, O=Example Merchant", "-ext", "san=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(password))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(keyManagers.getKeyManagers(), null, null);
        if (param.getBooleanValue("trusted")) {
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            SSLContext device = SSLContext.getInstance("TLS");
            device.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(device.getSocketFactory());
        }
        MockWebServer merchant = new MockWebServer();
        merchant.useHttps(server.getSocketFactory(), false);
        merchant.enqueue(new MockResponse().setBody(new JSONObject().fluentPut("payload", param.getString("payload")).toJSONString()));
        merchant.start(InetAddress.getByName("127.0.0.1"), 0);
        return merchant;
    }

    /** "#location" {"lat", "lng"}: the device's GPS gets this fix. */
    private static String location(JSONObject param) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(param.getDoubleValue("lat"));
        fix.setLongitude(param.getDoubleValue("lng"));
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return "[device] location " + fix.getLatitude() + "," + fix.getLongitude();
    }

    /**
     * "#threat" {"event", "on"}: the shield core reports a detection (or its end); prints the
     * warnings that appear and go.
     */
    private static List<String> threat(JSONObject param) {
        boolean on = param.getBooleanValue("on");
        String event = param.getString("event");
        ConfigBundle bundle = "rooting".equals(event) ? new RootingEvent(on) : "hooking".equals(event) ? new HookFrameworkEvent(on)
                : "hookDetection".equals(event) ? new HookDetectionEvent(on) : "developerMode".equals(event) ? new DeveloperModeEvent(on)
                : "callback".equals(event) ? new CallbackEvent(on) : "adb".equals(event) ? new GenericThreatEvent(on)
                : "suspiciousApp".equals(event) ? new SuspiciousAppEvent(on) : "emulatedInput".equals(event) ? new EmulatedInputEvent(on)
                : "threatFlag".equals(event) ? new ThreatFlagEvent(on) : "appTamper".equals(event) ? new AppTamperEvent(on)
                : "screenMirroring".equals(event) ? new ScreenMirroringEvent(on, false, "") : null;
        List<String> lines = new ArrayList<>();
        if (bundle == null) {
            lines.add("[shield] no such detection " + event);
            return lines;
        }
        List<Object> before = new ArrayList<>(ShieldDialogManager.getInstance().dialogs);
        ShieldRegistrar.deliver(bundle);
        shadowOf(Looper.getMainLooper()).idle();
        List<Object> now = ShieldDialogManager.getInstance().dialogs;
        for (Object view : now) {
            if (!before.contains(view) && view instanceof ShieldView) {
                List<String> texts = new ArrayList<>();
                texts((View) view, texts);
                lines.add("[shield] shows " + ((ShieldView) view).mIDStr + " " + texts);
            }
        }
        for (Object view : before) {
            if (!now.contains(view) && view instanceof ShieldView) {
                lines.add("[shield] removed " + ((ShieldView) view).mIDStr);
            }
        }
        return lines;
    }

    /**
     * "#tap": the user taps the view with that text or the keyboard key with that label ({"key"}),
     * or the view of that id ({"id"}, after typing "text" into the view "into"), on the showing
     * popup, else the showing dialog, else the top screen; a tap on a screen or dialog then lets 1.5 s pass.
     */
    private static List<String> tap(H5Page page, JSONObject param) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        android.app.Activity top = started.isEmpty() ? page.getActivity() : started.get(started.size() - 1);
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> roots = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (popup != null && popup.isShowing()) {
            roots.add(popup.getContentView());
            names.add("the popup");
        }
        if (dialog != null && dialog.isShowing()) {
            roots.add(dialog.getWindow().getDecorView());
            names.add("the dialog");
        }
        roots.add(top.getWindow().getDecorView());
        names.add(top.getClass().getSimpleName());
        String name = param.containsKey("id") ? param.getString("id") : param.getString("key");
        for (int i = 0; i < roots.size(); i++) {
            View root = roots.get(i);
            View view = param.containsKey("id") ? root.findViewById(app.getResources().getIdentifier(name, "id", app.getPackageName()))
                    : find(root, name);
            if (view == null) {
                continue;
            }
            if (param.containsKey("text")) {
                ((TextView) root.findViewById(app.getResources().getIdentifier(param.getString("into"), "id",
                        app.getPackageName()))).setText(param.getString("text"));
            }
            List<String> lines = new ArrayList<>();
            lines.add("[user] tapped " + name + " on " + names.get(i));
            if (view instanceof KeyboardView) {
                tapKey((KeyboardView) view, name);
            } else {
                view.performClick();
            }
            if (!"the popup".equals(names.get(i))) {
                lines.addAll(teller(page, "#wait", JSONObject.parseObject("{\"ms\": 1500}")));
            }
            return lines;
        }
        return Collections.singletonList("[user] nothing to tap: no " + name + " showing");
    }

    /** The texts of the text views under view that hold one, "(hidden)" after those not shown. */
    private static List<String> shown(View view, List<String> out) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText() + (view.isShown() ? "" : " (hidden)"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shown(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static View find(View view, String text) {
        if (view instanceof KeyboardView) {
            for (Keyboard.Key key : ((KeyboardView) view).getKeyboard().getKeys()) {
                if (text.equals(String.valueOf(key.label))) {
                    return view;
                }
            }
        } else if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The user taps the key with that label, as a finger would; false when the keyboard has none. */
    public static boolean tapKey(KeyboardView view, String label) {
        for (Keyboard.Key key : view.getKeyboard().getKeys()) {
            if (label.equals(String.valueOf(key.label))) {
                float x = key.x + key.width / 2f + view.getPaddingLeft();
                float y = key.y + key.height / 2f + view.getPaddingTop();
                long time = SystemClock.uptimeMillis();
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
                return true;
            }
        }
        return false;
    }

    static String extras(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                json.put(key, String.valueOf(bundle.get(key)));
            }
        }
        return json.toJSONString();
    }
}
