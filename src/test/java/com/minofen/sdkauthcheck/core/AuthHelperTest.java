/*
 * Tests three outcomes of AuthHelper.checkVerify as seen through the callback code. A saved token
 * answers 0 at once. A licence server that refuses gives 1 and leaves no token. No active network
 * gives 4.
 */
package com.minofen.sdkauthcheck.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.minofen.sdkauthcheck.server.LicenceServer;
import com.minofen.sdkauthcheck.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * A one-element array, so the callback lambda can store the code; it stays null until the
     * callback runs.
     */
    private final String[] result = new String[1];

    private void check() {
        AuthHelper.getInstance().checkVerify(activity, (code, msg) -> result[0] = code);
    }

    @Test
    public void savedTokenIsHonouredAtOnce() {
        SPUtil.saveData(activity, SPUtil.KEY_TOKEN, "token");
        check();
        assertEquals("0", result[0]);
    }

    @Test
    public void licenceServerRefuses() throws Exception {
        // Grants the network-state permission, so the check may read the network state.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        LicenceServer server = LicenceServer.start();
        // Points the check at the local server through the za.sdk.host system property.
        System.setProperty("za.sdk.host", server.url());
        check();
        // The answer arrives asynchronously. The loop polls up to 500 times at 10 ms, about 5 s in
        // all, and idles the main looper each time so that posted callbacks run.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        assertEquals("1", result[0]);
        // After the refusal the stored token reads back as the empty default.
        assertEquals("", SPUtil.getStringData(activity, SPUtil.KEY_TOKEN, ""));
    }

    @Test
    public void withoutNetworkTheCheckFailsAtOnce() {
        // A null active network makes the check answer with 4 synchronously, with no idling
        // needed.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        check();
        assertEquals("4", result[0]);
    }
}
