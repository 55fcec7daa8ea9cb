/*
 * Checks the getStoreReferrer bridge answer when no referrer has been loaded. The page opens with
 * the same appId and URL as the store-referrer test, and the result of the first bridge message
 * must carry the default values.
 */
package com.ixrivio.cncbijsapiplugin.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreReferrerHandlerTest {

    @Test
    public void referrerBeforeInitIsTheDefaults() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        H5Page page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();

        assertTrue(page.dispatch("getStoreReferrer", new JSONObject()));
        JSONObject result = page.getBridge().takeMessages().get(0).getJSONObject("result");
        // isInitted false, an empty platform and referrer URL, and a zero install time are the
        // values reported before initialisation.
        assertEquals(false, result.getBoolean("isInitted"));
        assertEquals("", result.getString("platform"));
        assertEquals("", result.getString("referrerUrl"));
        assertEquals(0L, result.getLongValue("installTime"));
    }
}
