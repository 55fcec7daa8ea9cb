/*
 * Tests two network bridge actions on a freshly opened container page. isDeviceInVPN answers
 * status code 1 with a Boolean result. getNetworkType answers type 1 on a connected Wi-Fi network
 * and type 0 with no active network. The helpers open the page, dispatch an action and return the
 * result of the first bridge message.
 */
package com.torsavio.android.debugmpaas.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class NetEventHandlerTest {

    private static H5Page openPage() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

    /**
     * Fails the test if no handler takes the action; otherwise returns the result object of the
     * first queued bridge message.
     */
    private static JSONObject call(H5Page page, String action) {
        assertTrue(page.dispatch(action, new JSONObject()));
        return page.getBridge().takeMessages().get(0).getJSONObject("result");
    }

    @Test
    public void vpnStateIsAnswered() {
        JSONObject result = call(openPage(), "isDeviceInVPN");
        assertEquals("1", result.getString("statusCode"));
        // Only the type is checked, so the test passes whether or not a VPN is reported.
        assertTrue(result.get("result") instanceof Boolean);
    }

    @Test
    public void networkTypeIsWifiOrNone() {
        H5Page page = openPage();
        ConnectivityManager manager = (ConnectivityManager) page.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available Wi-Fi NetworkInfo, set both as the active network and as the
        // Wi-Fi entry.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setActiveNetworkInfo(wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // The whole answer is compared, so any extra or missing key fails the test.
        assertEquals(JSONObject.parseObject("{\"statusCode\":\"1\",\"type\":1}"), call(page, "getNetworkType"));

        // With no active network the type falls to 0.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(0, call(page, "getNetworkType").getIntValue("type"));
    }
}
