/*
 * Opens the slide menu through the openSliderMenu bridge action and checks what it shows and what
 * its taps report to the page. call parses the parameter, dispatches it and idles the looper so
 * the popup is shown, then returns the result of the last message. closeMenu dismisses the latest
 * popup and clears PopMenuHelper's showing flag. That singleton lives across tests, and while its
 * flag is set a new open answers menu is showing.
 */
package cn.com.drabevia.slidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import cn.com.drabevia.slidemenu.menu.PopMenuHelper;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.brarator.inmotion.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuEventHanlerTest {
    /**
     * Two items with labels in three languages: Accounts with reddot 2, and Transfers with reddot
     * -1 and one sub item Local. lastLoginTip is empty.
     */
    private static final String MENU = "{\"loginoroutBtn\":{\"en\":\"Log out\",\"tc\":\"登出\",\"sc\":\"登出\"},"
            + "\"menuItems\":[{\"icon\":\"icon_wallet\",\"titleName\":{\"en\":\"Accounts\",\"tc\":\"賬戶\",\"sc\":\"账户\"},\"params\":{\"reddot\":\"2\"}},"
            + "{\"icon\":\"none\",\"titleName\":{\"en\":\"Transfers\",\"tc\":\"轉賬\",\"sc\":\"转账\"},\"params\":{\"reddot\":\"-1\"},"
            + "\"subItems\":[{\"titleName\":{\"en\":\"Local\"}}]}],\"lastLoginTip\":[]}";
    private Application app;
    private H5Page page;

    @Before
    public void openPage() {
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

    @After
    public void closeMenu() {
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        if (menu != null) {
            menu.dismiss();
        }
        PopMenuHelper.getInstance().setShowing(false);
    }

    private JSONObject call(String param) {
        assertTrue(page.dispatch("openSliderMenu", JSONObject.parseObject(param)));
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> messages = page.getBridge().takeMessages();
        return messages.get(messages.size() - 1).getJSONObject("result");
    }

    @Test
    public void menuShowsItsItemsAndTapsReachThePage() {
        assertEquals("success", call(MENU).getString("msg"));
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        List<String> shown = new ArrayList<>();
        AppDriver.texts(menu.getContentView(), shown);
        // The page URL asks for lang=en, so the English labels and the Accounts red dot must be
        // among the shown texts. 6.18.14 is not in MENU, so the menu supplies that text itself.
        assertTrue(shown.toString(), shown.containsAll(List.of("Log out", "Accounts", "2", "Transfers", "6.18.14")));

        // A second open while the menu is up is refused.
        assertEquals("menu is showing", call(MENU).getString("msg"));

        ExpandableListView list = menu.getContentView().findViewById(R.id.el_menu);
        // Tapping the first group closes the menu and sends an onMenuClick event carrying that
        // item's JSON. call already drained the bridge, so this event is the first new message.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(menu.isShowing());
        JSONObject event = page.getBridge().takeMessages().get(0);
        assertEquals("onMenuClick", event.getString("event"));
        assertEquals("Accounts", event.getJSONObject("data").getJSONObject("titleName").getString("en"));
    }

    @Test
    public void loginAndVersionTapsReachThePage() {
        call(MENU);
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        // Each tap sends its own event; the menu is opened again before the version tap.
        menu.findViewById(R.id.tv_lougout).performClick();
        assertEquals("onLoginoroutClick", page.getBridge().takeMessages().get(0).getString("event"));
        call(MENU);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_version).performClick();
        assertEquals("onVersionInfoClick", page.getBridge().takeMessages().get(0).getString("event"));
    }

    @Test
    public void menuWithoutItemsIsRefused() {
        // An empty object and a menu whose only item is empty both answer data lost.
        assertEquals("data lost", call("{}").getString("msg"));
        assertEquals("data lost", call("{\"loginoroutBtn\":{},\"menuItems\":[{}]}").getString("msg"));
    }
}
