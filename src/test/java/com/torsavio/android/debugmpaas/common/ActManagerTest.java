/*
 * Checks the openIndexPage bridge action. It sends the page no answer and starts a new container
 * on the index page of the same app. It also finishes the activities registered with ActManager
 * after a delay. The tracked activity is the page's own container, and it is unregistered at the
 * end so the static list does not carry it into other tests.
 */
package com.torsavio.android.debugmpaas.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActManagerTest {

    @Test
    public void openIndexPageStartsTheHomePageAndClosesTrackedActivities() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/other.html");
        H5Page page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
        Activity tracked = page.getActivity();
        ActManager.addActivity(tracked);

        assertTrue(page.dispatch("openIndexPage", new JSONObject()));
        // The action sends no message back to the page.
        assertTrue(page.getBridge().takeMessages().isEmpty());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), started.getComponent().getClassName());
        assertEquals("00010002", started.getStringExtra("appId"));
        // Only the prefix is checked, so any lang value after it passes.
        assertTrue(started.getStringExtra("url").startsWith("/www/index_index.html?lang="));

        // At 900 ms the tracked activity is still alive, and after 100 ms more (1000 ms in total)
        // it is finishing. The close is therefore posted with a delay above 900 ms and at most
        // 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(tracked.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(tracked.isFinishing());
        ActManager.removeActivity(tracked);
    }
}
