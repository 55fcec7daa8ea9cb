/*
 * Checks that the getStoreReferrer bridge action reports the referrer the store supplies. A system
 * property set before the class and cleared after it supplies the referrer. The test opens a
 * container page, dispatches the action and reads the result of the first bridge message.
 */
package com.ixrivio.cncbijsapiplugin.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app started on a device whose store knows a referrer for this install. */
@RunWith(RobolectricTestRunner.class)
public class StoreReferrerFromStoreTest {

    @BeforeClass
    public static void storeNamesAReferrer() {
        // Set once, before any test in the class runs, so every test here sees the same referrer.
        System.setProperty("store.referrer", "utm_source=branch&utm_medium=qr");
    }

    @AfterClass
    public static void noStore() {
        // Cleared so that later test classes in the same JVM see no referrer, which
        // StoreReferrerHandlerTest expects.
        System.clearProperty("store.referrer");
    }

    @Test
    public void referrerFromTheStoreIsReported() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        H5Page page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();

        assertTrue(page.dispatch("getStoreReferrer", new JSONObject()));
        JSONObject result = page.getBridge().takeMessages().get(0).getJSONObject("result");
        assertEquals(true, result.getBoolean("isInitted"));
        assertEquals("utm_source=branch&utm_medium=qr", result.getString("referrerUrl"));
        // Only the difference is checked: the install time must be exactly 60 more than the click
        // time, whatever either value is.
        assertEquals(60L, result.getLongValue("installTime") - result.getLongValue("referrerClickTime"));
    }
}
