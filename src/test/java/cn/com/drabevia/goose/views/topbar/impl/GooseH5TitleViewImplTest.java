/*
 * Checks that a top bar model parsed from JSON sets the title text, fills the button containers of
 * the page's title bar, and turns button clicks into bridge events in the order of the clicks. The
 * title bar is cast to GooseH5TitleViewImpl to reach setTopbar.
 */
package cn.com.drabevia.goose.views.topbar.impl;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.drabevia.goose.R;
import cn.com.drabevia.goose.views.topbar.GooseTopBarModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooseH5TitleViewImplTest {

    @Test
    public void modelSetsTitleAndButtonsWhoseClicksReachThePage() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/transfer.html");
        H5Activity activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        H5Page page = activity.getH5Page();
        GooseTopBarModel model = JSON.parseObject("{\"title\":{\"title\":\"Transfers\"},"
                + "\"leftBtn\":[{\"text\":\"Back\",\"eventName\":\"back\"}],"
                + "\"rightBtn\":[{\"text\":\"Help\",\"eventName\":\"openHelp\"},{\"icon\":\"goose://icon-menu\",\"eventName\":\"openMenu\"}]}",
                GooseTopBarModel.class);
        ((GooseH5TitleViewImpl) page.getH5TitleBar()).setTopbar(model);
        // Empties the queue of anything sent while opening the page and applying the model, so
        // that only the two clicks are counted.
        page.getBridge().takeMessages();

        assertEquals("Transfers", ((TextView) activity.findViewById(R.id.h5_tv_title)).getText().toString());
        ViewGroup right = activity.findViewById(R.id.rightBtnContainer);
        // The model has two right buttons, one with text and one with an icon, so two children are
        // expected. The click on the h5_bt_text view inside child 1 is expected to send openHelp,
        // the text button's event.
        assertEquals(2, right.getChildCount());
        right.getChildAt(1).findViewById(R.id.h5_bt_text).performClick();
        ((ViewGroup) activity.findViewById(R.id.leftBtnContainer)).getChildAt(0).performClick();

        // The left button is expected to send h5ToolbarBack, not the model's own eventName "back",
        // and that message comes second because it was clicked second.
        List<JSONObject> messages = page.getBridge().takeMessages();
        assertEquals(2, messages.size());
        assertEquals("openHelp", messages.get(0).getString("event"));
        assertEquals("h5ToolbarBack", messages.get(1).getString("event"));
    }
}
