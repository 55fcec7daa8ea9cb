/*
 * Waits for the offline loader to finish at startup, then checks that app 00010002 is installed at
 * version 1.0.0.0.
 */
package com.torsavio.android.debugmpaas.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alipay.mobile.nebula.util.H5ServiceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfflineLoaderTest {

    @Test
    public void presetPackageIsInstalledAtStart() throws InterruptedException {
        // Polls at most 100 times, 20 ms apart (about 2 s); the assertion runs even if the flag
        // never turns true.
        for (int i = 0; i < 100 && !OfflineLoader.offlineLoadFinish; i++) {
            Thread.sleep(20);
            // Runs tasks posted to the main looper, which the loading may wait on.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1.0.0.0", H5ServiceUtils.getAppCenterService().getAppDBService().getAllApp().get("00010002").get(0).version);
    }
}
