/*
 * Drives the goSettings action through a real H5 page and checks both of its effects: the success
 * result posted back to the page, and the system settings screen it starts, which for the LOCATION
 * type is the location source settings action.
 */
package cn.com.drabevia.jsapi.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgreeSettingEventHandlerTest {

    @Test
    public void goSettingsOpensTheSettingsScreenOfItsType() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        // setup() takes the activity through to resumed, so the page exists and can take
        // dispatches.
        H5Page page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
        JSONObject param = new JSONObject();
        param.put("settingType", "LOCATION");

        assertTrue(page.dispatch("goSettings", param));
        // takeMessages drains the page bridge, and the first message drained carries the handler's
        // result.
        assertEquals(JSONObject.parseObject("{\"statusCode\":1,\"msg\":\"success\"}"),
                page.getBridge().takeMessages().get(0).getJSONObject("result"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(page.getActivity()).getNextStartedActivity().getAction());
    }
}
