/*
 * Exercises the page bridge's JS API actions: PIN encryption, fingerprint checks, device location,
 * other apps and the browser, clipboard and carrier, and two overlay web views. Each test opens a
 * fresh page, dispatches an action name with a JSON parameter, and reads the answers from the
 * bridge's message queue. call requires exactly one message and returns its result object. Some
 * answers come from another thread or after a delay on the main looper, so messages polls the
 * queue while idling the looper. Permissions, fingerprints, locations, installed apps and
 * telephony values are set through Robolectric shadows before the action that reads them.
 */
package cn.com.drabevia.jsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.valravel.webpin.WebPinServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InmotionEventHandlerTest {

    /**
     * The Robolectric application, whose shadowed services and package manager take the place of a
     * device in these tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static H5Page openPage() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

    /**
     * Pairs the arguments as key then value. For example, param("url", "x") gives {"url":"x"}. An
     * odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static JSONObject param(String... keyValues) {
        JSONObject param = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            param.put(keyValues[i], keyValues[i + 1]);
        }
        return param;
    }

    /** Waits (bounded) for the messages the page gets, answers of background threads included. */
    private static List<JSONObject> messages(H5Page page, int count) throws InterruptedException {
        List<JSONObject> messages = page.getBridge().takeMessages();
        // Allows up to 100 rounds with a 50 ms sleep each, about five seconds in all, and stops as
        // soon as count messages are gathered. With a count of 0 it returns at once with whatever
        // was already queued, which the stop-interval check relies on.
        for (int i = 0; i < 100 && messages.size() < count; i++) {
            // Idling runs the tasks posted to the main looper, such as answers handed back from
            // worker threads, before the queue is read again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            messages.addAll(page.getBridge().takeMessages());
        }
        return messages;
    }

    private static void same(String expected, JSONObject actual) {
        // Parses the expected text so that the JSON maps are compared, which makes key order
        // irrelevant.
        assertEquals(JSON.parseObject(expected), actual);
    }

    private static JSONObject call(H5Page page, String action, JSONObject param) throws InterruptedException {
        // dispatch must return true, meaning the action was handled. The action name is the
        // failure message.
        assertTrue(action, page.dispatch(action, param));
        List<JSONObject> messages = messages(page, 1);
        // Fails with the messages listed if none arrived within the wait or if more than one did.
        assertEquals(action + ": " + messages, 1, messages.size());
        return messages.get(0).getJSONObject("result");
    }

    @Test
    public void pinActionsGiveBlocksUnderThePageKey() throws Exception {
        H5Page page = openPage();
        // The public key is the modulus of a local WebPinServer, so the encryption runs against a
        // real key. The same request object is reused for every PIN action.
        JSONObject request = param("publicKey", new WebPinServer().modulus(), "acctNumber", "123456789012",
                "oldPIN", "123456", "newPin", "654321", "message", "login");

        JSONObject alpha = call(page, "IxrivioEncrypt", request);
        assertEquals(1, alpha.getIntValue("statusCode"));
        // IxrivioEncrypt answers status 1 with a message of four comma-separated parts.
        assertEquals(4, alpha.getString("message").split(",").length);
        assertEquals(1, call(page, "encryptChangeWebPIN", request).getIntValue("statusCode"));
        assertNotNull(call(page, "encryptChangeWebPIN", request).getJSONObject("data").getString("encData"));
        // firstEncrypt's message must be exactly 288 characters long.
        assertEquals(256 + 16 + 16, call(page, "firstEncrypt", request).getString("message").length());
        assertEquals(1, call(page, "firstChangeEncrypt", request).getIntValue("statusCode"));
    }

    @Test
    public void pinActionsWithoutFieldsAnswerStatusZero() throws Exception {
        H5Page page = openPage();
        // Without publicKey and the PIN fields, the answer holds only statusCode 0.
        same("{\"statusCode\":0}", call(page, "IxrivioEncrypt", new JSONObject()));
        // A key alone, with no account or PIN fields, still gives status 0.
        same("{\"statusCode\":0}", call(page, "encryptChangeWebPIN",
                param("publicKey", new WebPinServer().modulus())));
    }

    @Test
    public void fidoActionsAnswerWithTheSdkMessage() throws Exception {
        H5Page page = openPage();
        // The hardware is marked present, but no fingerprints are enrolled yet, so the first
        // validity check fails.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);

        // nnlInit and nnlInitReg take a null parameter, and their answers carry the SDK's message
        // under data.
        assertEquals("NNL init success",
                call(page, "nnlInit", null).getJSONObject("data").getString("messageFromAppSDK"));
        assertEquals("{\"op\":\"Reg\"}",
                call(page, "nnlInitReg", null).getJSONObject("data").getString("messageFromAppSDK"));
        // A reg process with an empty message answers status 0 and a logref code.
        same("{\"statusCode\":0,\"logref\":\"FP900\"}",
                call(page, "nnlProcess", param("action", "reg", "message", "")));
        // Before enrollment the check answers isValid false with a message code. After
        // setHasEnrolledFingerprints(true) it answers isValid true with no message.
        same("{\"isValid\":false,\"message\":\"FP101\"}",
                call(page, "checkFingerprintIsValid", null));
        fingerprints.setHasEnrolledFingerprints(true);
        same("{\"isValid\":true}", call(page, "checkFingerprintIsValid", null));
    }

    /**
     * Builds a GPS fix at the given coordinates, stamped with the current wall-clock time and
     * elapsed-realtime.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void locationAnswersTheDevicePositionOnceOrUntilStopped() throws Exception {
        // Both location permissions are granted before the page opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        H5Page page = openPage();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        // IMlocation answers once, when the simulated fix arrives. The coordinates come back as
        // strings, with the longitude under both "Longitude" and "longitude".
        assertTrue(page.dispatch("IMlocation", null));
        shadowOf(manager).simulateLocation(at(22.28, 114.16));
        same("{\"statusCode\":1,\"data\":{\"latitude\":\"22.28\",\"Longitude\":\"114.16\",\"longitude\":\"114.16\"}}",
                messages(page, 1).get(0).getJSONObject("result"));

        // IMlocationInterval answers for each fix. A first fix, 11 seconds of main-looper time,
        // then a second fix give two answers, the latest with latitude 22.4.
        assertTrue(page.dispatch("IMlocationInterval", null));
        shadowOf(manager).simulateLocation(at(22.3, 114.2));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        shadowOf(manager).simulateLocation(at(22.4, 114.3));
        List<JSONObject> fixes = messages(page, 2);
        assertEquals(2, fixes.size());
        assertEquals("22.4", fixes.get(1).getJSONObject("result").getJSONObject("data").getString("latitude"));

        // After IMlocationStopInterval, another 11 seconds and a new fix produce no message at
        // all.
        assertTrue(page.dispatch("IMlocationStopInterval", null));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11));
        shadowOf(manager).simulateLocation(at(22.5, 114.4));
        assertTrue(messages(page, 0).isEmpty());
    }

    @Test
    public void locationDeniedOrOffAnswersAnError() throws Exception {
        H5Page page = openPage();
        // Without the location permissions, IMlocation answers statusCode -1 straight away.
        assertEquals(-1, call(page, "IMlocation", null).getIntValue("statusCode"));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With permission but no fix, advancing the main looper 31 seconds makes IMlocation answer
        // a timeout with status 0.
        assertTrue(page.dispatch("IMlocation", null));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        same("{\"statusCode\":0,\"msg\":\"location timeout\"}", messages(page, 1).get(0).getJSONObject("result"));
        // With both the GPS and network providers disabled, the answer is status 0 with a
        // not-available message.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        same("{\"statusCode\":0,\"msg\":\"location service is not available\"}",
                call(page, "IMlocation", null));
    }

    /**
     * Registers an activity of another package with the given intent filter in the shadow package
     * manager, so that queries and starts can resolve to it.
     */
    private void install(String packageName, String className, IntentFilter filter) {
        ComponentName component = new ComponentName(packageName, className);
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void otherAppsAreFoundAndOpened() throws Exception {
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        install("com.other.wallet", "com.other.wallet.Main", launcher);
        H5Page page = openPage();

        // checkAppAvailability answers 1 for the package that has a launcher activity and 0 for an
        // unknown package.
        assertEquals(1, call(page, "checkAppAvailability", param("package_name", "com.other.wallet")).getIntValue("statusCode"));
        assertEquals(0, call(page, "checkAppAvailability", param("package_name", "com.made.up")).getIntValue("statusCode"));

        JSONObject open = param("package_name", "com.other.wallet");
        // The entries of the nested param object become string extras of the launch intent, as the
        // orderId check shows.
        open.put("param", param("orderId", "42"));
        assertEquals(1, call(page, "openExternalApp", open).getIntValue("statusCode"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.other.wallet", started.getComponent().getPackageName());
        assertEquals("42", started.getStringExtra("orderId"));

        // isDefaultIME is expected to answer isDefault true.
        assertEquals(true, call(page, "isDefaultIME", null).getBoolean("isDefault"));
    }

    @Test
    public void browserOpensValidUrlsOnly() throws Exception {
        H5Page page = openPage();
        // Text that is not a URL answers status 0 with "url is invalid". A valid URL still answers
        // 0 while no installed app handles https views.
        same("{\"statusCode\":0,\"msg\":\"url is invalid\"}",
                call(page, "openInBrowser", param("url", "not a url")));
        assertEquals(0, call(page, "openInBrowser", param("url", "https://bank.test/")).getIntValue("statusCode"));

        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addDataScheme("https");
        install("com.some.browser", "com.some.browser.Browse", view);
        // Once an app handles https views, openInBrowser answers 1 and starts a chooser whose
        // wrapped intent targets that app's package.
        assertEquals(1, call(page, "openInBrowser", param("url", "https://bank.test/")).getIntValue("statusCode"));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.some.browser", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }

    @Test
    public void clipboardAndCarrierAreRead() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        H5Page page = openPage();
        // An empty clipboard answers status 0 with "no data".
        same("{\"statusCode\":0,\"msg\":\"no data\"}", call(page, "getClipboardText", null));

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "A123"));
        assertEquals("A123", call(page, "getClipboardText", null).getJSONObject("data").getString("clipboardText"));
        // clearClipboardText answers 1, and reading the clipboard afterwards answers status 0
        // again.
        assertEquals(1, call(page, "clearClipboardText", null).getIntValue("statusCode"));
        assertEquals(0, call(page, "getClipboardText", null).getIntValue("statusCode"));

        // getMCC answers the operator and country ISO exactly as the telephony shadow sets them.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("45400");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("hk");
        same("{\"networkOperator\":\"45400\",\"networkCountryIso\":\"hk\"}",
                call(page, "getMCC", null).getJSONObject("data"));
    }

    private static WebView overlay(H5Page page) {
        // Looks for a WebView among the direct children of the content frame, where the overlays
        // are added. A null result means no overlay is showing, which the close checks rely on.
        ViewGroup content = page.getActivity().findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof WebView) {
                return (WebView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void overlayOpensOnLoadHidesAndCloses() throws Exception {
        H5Page page = openPage();
        // initCustomWebView answers status "1" as a string and adds the overlay web view.
        same("{\"status\":\"1\"}",
                call(page, "initCustomWebView", param("url", "https://bank.test/funds?LanguageId=en")));
        WebView overlay = overlay(page);
        assertNotNull(overlay);

        // Each of these actions registers an event name, and later answers arrive as events under
        // that name instead of as results.
        assertTrue(page.dispatch("handleCustomWebViewCallback", param("eventName", "fundEvent")));
        assertTrue(page.dispatch("changeCustomWebWebViewLanguage", param("eventName", "langEvent", "langCode", "tc")));
        List<JSONObject> events = messages(page, 1);
        // The language change answers under langEvent with status 1 and reloads the overlay with
        // LanguageId en replaced by tc.
        same("{\"event\":\"langEvent\",\"data\":{\"status\":\"1\"}}", events.get(0));
        assertEquals("https://bank.test/funds?LanguageId=tc", shadowOf(overlay).getLastLoadedUrl());

        // Loading a URL with Action and FundCode query parameters sends fundEvent, whose message
        // is a JSON string holding fundCode and action.
        overlay.loadUrl("https://bank.test/funds?Action=Subscription&FundCode=F01");
        same("{\"event\":\"fundEvent\",\"data\":{\"status\":\"1\",\"message\":\"{\\\"fundCode\\\":\\\"F01\\\",\\\"action\\\":\\\"Subscription\\\"}\"}}",
                messages(page, 1).get(0));

        JSONObject hidden = new JSONObject();
        hidden.put("isHidden", true);
        // hideCustomWebView with isHidden true makes the overlay INVISIBLE, not GONE.
        same("{\"status\":\"1\"}", call(page, "hideCustomWebView", hidden));
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        same("{\"status\":\"1\"}", call(page, "clearCustomWebWebViewCache", null));
        assertTrue(shadowOf(overlay).wasClearCacheCalled());
        // Closing is confirmed at once, but the overlay is removed in a later main-looper task, so
        // the looper is idled before checking.
        same("{\"status\":\"1\"}", call(page, "closeCustomWebView", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay(page));
    }

    @Test
    public void qfOverlayPassesPageMessagesAndLoadsUrls() throws Exception {
        H5Page page = openPage();
        same("{\"status\":\"1\"}", call(page, "initQFCustomWebView", param("url", "https://bank.test/qf")));
        WebView overlay = overlay(page);
        assertNotNull(overlay);

        assertTrue(page.dispatch("handleQFWebViewCallback", param("eventName", "qfEvent")));
        // The overlay exposes a JavaScript interface named qfJSHandler. Calling its
        // receiveMessageFromJS by reflection stands for a message from the overlay's page, and the
        // message reaches qfEvent unchanged as a string.
        Object handler = shadowOf(overlay).getJavascriptInterface("qfJSHandler");
        handler.getClass().getMethod("receiveMessageFromJS", String.class).invoke(handler, "{\"action\":\"back\"}");
        same("{\"event\":\"qfEvent\",\"data\":{\"status\":\"1\",\"message\":\"{\\\"action\\\":\\\"back\\\"}\"}}",
                messages(page, 1).get(0));

        assertTrue(page.dispatch("customQFWebViewloadUrl", param("eventName", "loadEvent", "url", "https://bank.test/qf2")));
        // Waits for up to two messages and checks only the last, the loadEvent answer with status
        // 1.
        List<JSONObject> events = messages(page, 2);
        same("{\"event\":\"loadEvent\",\"data\":{\"status\":\"1\"}}", events.get(events.size() - 1));

        // As with the other overlay, the close is confirmed first and the view is gone only after
        // the looper is idled.
        same("{\"status\":\"1\"}", call(page, "closeQFCustomWebView", null));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(overlay(page));
    }
}
