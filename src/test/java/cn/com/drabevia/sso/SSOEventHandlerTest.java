package cn.com.drabevia.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SSOEventHandlerTest {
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
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(app, H5Activity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static H5Page openPage() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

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
        packages.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature("0a0b0c")};
    }

    @Test
    public void openAppSendsTheCodeAndItsHash() throws Exception {
        ComponentName shop = new ComponentName("com.example.shop", "com.example.shop.PayActivity");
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
        assertEquals("abc123", started.getStringExtra("inMotionCode"));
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
        IXRIVIOLunchManager.splashActivityIsLoad(false);
        Robolectric.buildActivity(SSOHelperActivity.class, new Intent(LINK)).setup();
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        H5Page page = AppDriver.launch().getH5Page();
        containerRuns();
        Intent replayed = shadowOf(app).getNextStartedActivity();
        assertEquals(SSOHelperActivity.class.getName(), replayed.getComponent().getClassName());
        Robolectric.buildActivity(SSOHelperActivity.class, replayed).setup();
        Intent deeplink = shadowOf(app).getNextStartedActivity();
        assertEquals("00010004", deeplink.getStringExtra("appId"));
        assertEquals("t-1", deeplink.getStringExtra("token"));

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
        installSta("ffee");
        Robolectric.buildActivity(SSOHelperActivity.class, new Intent(LINK)).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(receive(page, true).isEmpty());
        packages.getInternalMutablePackageInfo("com.brarator.sta").signatures = new Signature[]{new Signature("0a0b0c")};
        assertNotNull(receive(page, true).get(0).getJSONObject("result").getJSONObject("data"));
    }
}
