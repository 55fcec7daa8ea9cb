/*
 * Checks the screen-reader bridge actions against Robolectric's shadow AccessibilityManager. Each
 * test sets its enabled and touch-exploration switches before calling. call dispatches an action
 * and returns the result of the first message the bridge received, so it needs at least one
 * message, and the answer must come before any other message.
 */
package cn.com.drabevia.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccessibilityManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AgreeScreenReadingEventHandlerTest {
    private H5Page page;
    private ShadowAccessibilityManager accessibility;

    @Before
    public void openPage() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
        accessibility = shadowOf((AccessibilityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACCESSIBILITY_SERVICE));
    }

    private JSONObject call(String action, JSONObject param) {
        assertTrue(page.dispatch(action, param));
        return page.getBridge().takeMessages().get(0).getJSONObject("result");
    }

    @Test
    public void postReadAnnouncesTheText() {
        accessibility.setEnabled(true);
        JSONObject param = new JSONObject();
        param.put("postString", "Balance 100");

        assertEquals(1, call("accessibilityPostRead", param).getIntValue("statusCode"));
        List<AccessibilityEvent> sent = accessibility.getSentAccessibilityEvents();
        // The last sent event must be an announcement whose text is the postString.
        assertEquals(AccessibilityEvent.TYPE_ANNOUNCEMENT, sent.get(sent.size() - 1).getEventType());
        assertEquals("Balance 100", sent.get(sent.size() - 1).getText().get(0).toString());
    }

    @Test
    public void postReadWithoutTextIsAnError() {
        // A missing postString answers status 0 with msg param is null. The comparison checks the
        // whole JSON map, so no extra keys may appear.
        assertEquals(JSONObject.parseObject("{\"statusCode\":0,\"msg\":\"param is null\"}"),
                call("accessibilityPostRead", new JSONObject()));
    }

    @Test
    public void screenReadingNeedsAccessibilityAndTouchExploration() {
        accessibility.setEnabled(true);
        // Accessibility alone answers N; only with touch exploration on as well does the answer
        // turn to Y. Here statusCode must be the string "1", since the map comparison tells a
        // string from a number.
        assertEquals("N", call("getScreenReadingStatus", null).getString("ScreenReading"));
        accessibility.setTouchExplorationEnabled(true);
        assertEquals(JSONObject.parseObject("{\"statusCode\":\"1\",\"ScreenReading\":\"Y\"}"), call("getScreenReadingStatus", null));
    }
}
