/*
 * Checks the JS API proxy registered for the web page: a known action is answered once through the
 * page bridge, an unknown action is refused, and a one-shot activity-result listener is called
 * only once. Pages open through H5Activity with the same app id and start URL as the other page
 * tests.
 */
package cn.com.drabevia.goose.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooseJSApiProxyTest {

    private static H5Page openPage() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

    @Test
    public void testApiIsAnsweredThroughTheRegisteredProxy() {
        H5Page page = openPage();
        JSONObject param = new JSONObject();
        param.put("param1", "a");
        param.put("param2", "b");

        // dispatch must return true, and the single bridge message must match the exact JSON text,
        // field order included, with both params joined by a comma.
        assertTrue(page.dispatch("testApi", param));
        List<JSONObject> messages = page.getBridge().takeMessages();
        assertEquals(1, messages.size());
        assertEquals("{\"success\":true,\"message\":\"testApi with a,b was handled by native.\"}",
                messages.get(0).getJSONObject("result").toJSONString());
    }

    @Test
    public void unknownActionIsNotHandled() {
        // An action name no proxy takes must make dispatch return false.
        assertFalse(openPage().dispatch("noSuchAction", new JSONObject()));
    }

    @Test
    public void activityResultReachesTheListenerOnce() {
        H5Page page = openPage();
        page.dispatch("testApi", new JSONObject());
        int[] calls = {0};
        GooseJSApiProxyBuilder.registerH5ActivityResultOnce(7, new GooseJSApiProxyBuilder.AgreeOnH5ActivityResult() {
            @Override
            public void onGetResult(int requestCode, int resultCode, Intent intent) {
                calls[0]++;
            }
        });
        H5Activity activity = (H5Activity) page.getActivity();
        activity.startActivityForResult(new Intent("pick"), 7);
        Intent request = Shadows.shadowOf(activity).getNextStartedActivity();
        // The result is delivered twice, once through the shadow activity and once straight
        // through the result manager; a count of 1 shows the listener is dropped after its first
        // call.
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent());
        H5ActivityResultManager.getInstance().sendResult(7, Activity.RESULT_OK, new Intent());
        assertEquals(1, calls[0]);
    }
}
