/*
 * Covers the single-sign-on paths between this app and others. SSOHelperActivity is built directly
 * with the intents another app would send: a login link, a request to open a page of a package, or
 * a payment request. Each test reads what it starts from Robolectric's record of started
 * activities. Page-side actions go through the bridge: ssoOpenApp launches another app, and
 * onReceiveDataFromOtherApp hands the page the data a link brought.
 * IXRIVIOLunchManager.splashActivityIsLoad and containerRuns set up the app's running state before
 * the helper is built.
 */
package cn.com.drabevia.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.brarator.inmotion.AppDriver;
import com.torsavio.android.debugmpaas.act.SplashActivity;
import com.torsavio.android.mpass.launchmanager.IXRIVIOLunchManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SSOEventHandlerTest {
    /**
     * This static intent is shared by the tests, so each one passes a copy made with new
     * Intent(LINK) and the original is never changed. The URI carries fromApp and token as query
     * parameters, and the auth code rides as an extra.
     */
    private static final Intent LINK = new Intent(Intent.ACTION_VIEW, Uri.parse("inmotion://login?fromApp=sta&token=t-1"))
            .putExtra(SSOEventHandler.KEY_AUTH_CODE, "code-1");
    private Application app;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        packages = shadowOf(app.getPackageManager());
    }

    /** The device's task list once the container is the app's screen. */
    private void containerRuns() {
        // One task whose base and top are both H5Activity, so the container appears as the only
        // running screen.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(app, H5Activity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static H5Page openPage() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

    /**
     * Returns every message the dispatch produced; an empty list means the page got no data.
     */
    private static List<JSONObject> receive(H5Page page, boolean signatureCheck) {
        JSONObject param = new JSONObject();
        param.put("enableAndroidSignatureCheck", signatureCheck);
        assertTrue(page.dispatch("onReceiveDataFromOtherApp", param));
        return page.getBridge().takeMessages();
    }

    private void installSta(String signature) {
        PackageInfo sta = new PackageInfo();
        sta.packageName = "com.brarator.sta";
        sta.signatures = new Signature[]{new Signature(signature)};
        packages.installPackage(sta);
        // The app's own signature is set to 0a0b0c here, so passing a different value makes the
        // two signatures differ.
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b0c")};
    }

    @Test
    public void openAppSendsTheCodeAndItsHash() throws Exception {
        ComponentName shop = new ComponentName("com.example.shop", "com.example.shop.PayActivity");
        // The shop activity resolves only VIEW intents with the shop scheme and the default
        // category. With checkActivities on, Robolectric throws for intents that nothing resolves,
        // so the nobody scheme below cannot open.
        packages.addActivityIfNotPresent(shop);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("shop");
        packages.addIntentFilterForActivity(shop, filter);
        shadowOf(app).checkActivities(true);
        H5Page page = openPage();

        page.dispatch("ssoOpenApp", JSONObject.parseObject("{\"url\":\"shop://pay?order=7\",\"authCode\":\"abc123\",\"authCodeSaveKey\":\"inMotionCode\"}"));
        assertEquals("open success", page.getBridge().takeMessages().get(0).getJSONObject("result").getString("msg"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("shop://pay?order=7"), started.getData());
        // The code is stored under the extra named by authCodeSaveKey.
        assertEquals("abc123", started.getStringExtra("inMotionCode"));
        // The expected hash is the SHA-256 of the UTF-8 code, written as two lowercase hex digits
        // per byte.
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest("abc123".getBytes(StandardCharsets.UTF_8))) {
            hash.append(String.format("%02x", b));
        }
        assertEquals(hash.toString(), started.getStringExtra("hash"));

        page.dispatch("ssoOpenApp", JSONObject.parseObject("{\"url\":\"nobody://here\",\"authCode\":\"abc123\",\"authCodeSaveKey\":\"k\"}"));
        assertEquals("cannotOpenURLError", page.getBridge().takeMessages().get(0).getJSONObject("result").getString("msg"));
    }

    @Test
    public void linkWaitsForTheSplashThenThePageGetsItsDataOnce() throws Exception {
        // With the splash not loaded, the helper starts SplashActivity rather than acting on the
        // link.
        IXRIVIOLunchManager.splashActivityIsLoad(false);
        Robolectric.buildActivity(SSOHelperActivity.class, new Intent(LINK)).setup();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        H5Page page = AppDriver.launch().getH5Page();
        containerRuns();
        // Once the container runs, the link comes back to the helper. Running it again starts the
        // deep link for app 00010004 with the token.
        Intent replayed = shadowOf(app).getNextStartedActivity();
        assertEquals(SSOHelperActivity.class.getName(), replayed.getComponent().getClassName());
        Robolectric.buildActivity(SSOHelperActivity.class, replayed).setup();
        Intent deeplink = shadowOf(app).getNextStartedActivity();
        assertEquals("00010004", deeplink.getStringExtra("appId"));
        assertEquals("t-1", deeplink.getStringExtra("token"));

        // The page gets the token, fromApp and auth code from the link. A second call returns
        // nothing, so the data is handed over only once.
        JSONObject data = receive(page, false).get(0).getJSONObject("result").getJSONObject("data");
        assertEquals("t-1", data.getString("token"));
        assertEquals("sta", data.getString("fromApp"));
        assertEquals("code-1", data.getString(SSOEventHandler.KEY_AUTH_CODE));
        assertTrue(receive(page, false).isEmpty());
    }

    @Test
    public void signatureCheckPassesOnlyTheNamedAppsSignedAsThisOne() {
        IXRIVIOLunchManager.splashActivityIsLoad(true);
        containerRuns();
        H5Page page = openPage();
        // ffee differs from this app's 0a0b0c, so the checked call gets no answer until the other
        // app's signature is made equal.
        installSta("ffee");
        Robolectric.buildActivity(SSOHelperActivity.class, new Intent(LINK)).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(receive(page, true).isEmpty());
        packages.getInternalMutablePackageInfo("com.brarator.sta").signatures = new Signature[]{new Signature("0a0b0c")};
        assertNotNull(receive(page, true).get(0).getJSONObject("result").getJSONObject("data"));
    }

    @Test
    public void anotherAppOpensOnlyAPageOfAPackage() {
        IXRIVIOLunchManager.splashActivityIsLoad(true);
        containerRuns();
        openPage();
        // Clears what openPage started, so the next started activity is the helper's.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(SSOHelperActivity.class, new Intent().putExtra("packageid", "00010003").putExtra("url", "/www/a.html")).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("00010003", opened.getStringExtra("appId"));
        // A relative url opens under the given package with a lang query parameter appended. An
        // absolute url to another host opens nothing.
        assertTrue(opened.getStringExtra("url").startsWith("/www/a.html?lang="));

        Robolectric.buildActivity(SSOHelperActivity.class, new Intent().putExtra("packageid", "00010003").putExtra("url", "https://elsewhere.example/")).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A merchant's key and self-signed certificate for 127.0.0.1, made with the JDK's keytool. */
    private static KeyStore merchantKeyStore(char[] password) throws Exception {
        File file = new File(Files.createTempDirectory("fps").toFile(), "merchant.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "merchant", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=127.0.0.1, O=Test Merchant", "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12",
                "-keystore", file.getPath(), "-storepass", new String(password))
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, password);
        }
        return store;
    }

    @Test
    public void fpsPaymentFetchesTheRequestAndOpensThePaymentApp() throws Exception {
        IXRIVIOLunchManager.splashActivityIsLoad(true);
        containerRuns();
        char[] password = "secret".toCharArray();
        KeyStore merchant = merchantKeyStore(password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(merchant, password);
        // The merchant key serves TLS on the mock server.
        SSLContext serverTls = SSLContext.getInstance("TLS");
        serverTls.init(keys.getKeyManagers(), null, null);
        // the device trusts the merchant's certificate
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(merchant);
        SSLContext deviceTls = SSLContext.getInstance("TLS");
        deviceTls.init(null, trust.getTrustManagers(), null);
        MockWebServer server = new MockWebServer();
        server.useHttps(serverTls.getSocketFactory(), false);
        server.enqueue(new MockResponse().setBody("{\"payload\":\"pay-1\"}"));
        // Port 0 lets the system pick a free port, which getPort reads back.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        SSLSocketFactory deviceDefault = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The default socket factory is global to the JVM, so the previous one is saved and
        // restored in finally.
        HttpsURLConnection.setDefaultSSLSocketFactory(deviceTls.getSocketFactory());
        try {
            String url = "https://127.0.0.1:" + server.getPort() + "/pay";
            Robolectric.buildActivity(SSOHelperActivity.class, new Intent("hk.com.hkicl").putExtra("url", url)).setup();
            Intent started = null;
            // Up to 200 rounds of a 50 ms sleep and a looper idle give the payment app about 10 s
            // to be started.
            for (int i = 0; i < 200 && started == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                started = shadowOf(app).getNextStartedActivity();
            }
            assertEquals("/pay", server.takeRequest().getPath());
            assertEquals("00010004", started.getStringExtra("appId"));
            assertEquals(url, started.getStringExtra("FPS_URL"));
            // The certificate is self-signed, so the issuer O equals the subject O. Its validity
            // starts on the day it is made, so FPS_CERT_FROM is today's date; FPS_CERT_TO is 30
            // days later but is only checked for presence.
            assertEquals("Test Merchant", started.getStringExtra("FPS_CERT_O"));
            assertEquals("127.0.0.1", started.getStringExtra("FPS_CERT_CN"));
            assertEquals("Test Merchant", started.getStringExtra("FPS_CERT_ISSUER_O"));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), started.getStringExtra("FPS_CERT_FROM"));
            assertNotNull(started.getStringExtra("FPS_CERT_TO"));
            // The payload comes from the body the server answered.
            assertEquals("pay-1", started.getStringExtra("FPS_PAYLOAD"));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(deviceDefault);
            server.shutdown();
        }
    }
}
