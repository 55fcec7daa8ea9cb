/*
 * Drives a real H5Activity under Robolectric to check how the page container reacts when pages
 * start loading and when the activity goes through its lifecycle. Each test builds a fresh
 * activity through open, which passes the app id and start path as intent extras. It then checks
 * the title bar, the left button container, the intents started, the bridge messages or the
 * activity title. The app's own index page keeps the title bar hidden, while a URL outside the app
 * shows it with one back button.
 */
package cn.com.drabevia.goose.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.drabevia.goose.R;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebPageStartMonitorTest {

    /**
     * setup() creates, starts and resumes the activity, so the H5 page and its views exist on
     * return. The controller is returned rather than the activity because some tests pause and
     * resume it afterwards.
     */
    static ActivityController<H5Activity> open(String url) {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", url);
        return Robolectric.buildActivity(H5Activity.class, intent).setup();
    }

    @Test
    public void indexPageHidesTheTitleBar() {
        H5Activity activity = open("/www/index_index.html?lang=en").get();
        assertEquals(View.GONE, activity.findViewById(R.id.h5_title_bar_layout).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.leftBtnContainer)).getChildCount());
    }

    @Test
    public void outsidePageShowsTheTitleBarWithABackButton() {
        H5Activity activity = open("/www/index_index.html").get();
        // With 0 as the second argument, loadUrl returns true and the load stays in the page,
        // unlike the 7 passed in the next test.
        assertTrue(activity.getH5Page().loadUrl("https://www.bank.example/help.html", 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.h5_title_bar_layout).getVisibility());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.leftBtnContainer)).getChildCount());
    }

    @Test
    public void touchedLinksOpenInTheSystemBrowserAndOtherLoadsStay() {
        H5Page page = open("/www/index_index.html").get().getH5Page();
        // With 7 as the second argument, loadUrl returns false and the URL goes to an ACTION_VIEW
        // intent instead, so the page keeps its earlier URL.
        assertFalse(page.loadUrl("https://www.bank.example/rates.html", 7));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://www.bank.example/rates.html", started.getDataString());
        // The relative start path is expected to resolve against the host built from the app id.
        assertEquals("https://00010002.h5app.example/www/index_index.html", page.getUrl());

        // The same kind of URL passed with 0 starts no activity, and the shadow web view records
        // it as its last loaded URL.
        assertTrue(page.loadUrl("https://00010002.h5app.example/www/list.html", 0));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("https://00010002.h5app.example/www/list.html", shadowOf((WebView) page.getWebView().getView()).getLastLoadedUrl());
    }

    @Test
    public void backKeyIsSentToThePageOnceASecond() {
        ActivityController<H5Activity> controller = open("/www/index_index.html");
        H5Page page = controller.get().getH5Page();
        // Empties the bridge queue so that messages sent while the page opened are not counted.
        page.getBridge().takeMessages();
        controller.get().onBackPressed();
        controller.get().onBackPressed();
        // Two presses in a row give one h5ToolbarBack message and leave the activity running, so
        // the second press adds nothing.
        List<JSONObject> messages = page.getBridge().takeMessages();
        assertEquals(1, messages.size());
        assertEquals("h5ToolbarBack", messages.get(0).getString("event"));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void finishAndResumeClearTheActivityTitle() {
        ActivityController<H5Activity> controller = open("/www/index_index.html");
        controller.get().setTitle("Loading");
        // Pausing and resuming is expected to reset the title set by setTitle to an empty string.
        controller.pause().resume();
        assertEquals("", controller.get().getTitle().toString());
    }
}
