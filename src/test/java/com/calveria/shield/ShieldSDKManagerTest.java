/*
 * Checks the response to a rooting event from the scan registrar. A rooted event must show the
 * shield warning view with its code and send a shieldLog request, carrying the event id, to the
 * gateway. A later not-rooted event must remove the view. The report is sent in the background, so
 * the test polls the gateway for it.
 */
package com.calveria.shield;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarator.inmotion.AppDriver;
import com.mpaas.mgs.gateway.Gateway;

import malware.scan.RootingEvent;
import malware.scan.ShieldRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShieldSDKManagerTest {

    @Test
    public void rootingEventShowsWarningAndReportsIt() throws Exception {
        AppDriver.launch();
        // Drains the requests sent during launch, so the search below only sees traffic that
        // follows the event.
        Gateway.takeReceived();

        ShieldRegistrar.deliver(new RootingEvent(true));
        ShieldView view = ShieldDialogManager.findViewWithId("shieldView_A2");
        assertNotNull(view);
        assertTrue(texts(view).contains("(PM-AOS0002)"));

        String report = null;
        // Polls up to 100 times, 20 ms apart (about two seconds), and stops as soon as a report is
        // found.
        for (int i = 0; i < 100 && report == null; i++) {
            Thread.sleep(20);
            for (JSONObject request : Gateway.takeReceived()) {
                if ("inmotion.client.shieldLog".equals(request.getString("operationType"))) {
                    // The msg of the first argument is URL-encoded and is decoded as UTF-8 before
                    // the id is searched for.
                    report = URLDecoder.decode(request.getJSONArray("args").getJSONObject(0).getString("msg"), "UTF-8");
                }
            }
        }
        assertNotNull(report);
        assertTrue(report.contains("id=AOS0002"));

        ShieldRegistrar.deliver(new RootingEvent(false));
        assertNull(ShieldDialogManager.findViewWithId("shieldView_A2"));
    }

    /**
     * Joins the text of every TextView under the group, going depth-first in child order. Children
     * that are neither TextViews nor groups add nothing.
     */
    private static String texts(ViewGroup group) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                all.append(((TextView) group.getChildAt(i)).getText());
            } else if (group.getChildAt(i) instanceof ViewGroup) {
                all.append(texts((ViewGroup) group.getChildAt(i)));
            }
        }
        return all.toString();
    }
}
