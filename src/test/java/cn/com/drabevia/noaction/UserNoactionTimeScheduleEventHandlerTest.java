/*
 * Tests the idle-timeout popups and the network notice of the H5 container under Robolectric. Each
 * test opens the page fresh in openPage and sends bridge actions through call, which returns the
 * status code of the last answer. Time passes by advancing the main looper's virtual clock, so no
 * test waits the real minutes. stopListening closes the listener after each test so that a started
 * timer does not carry into the next one.
 */
package cn.com.drabevia.noaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserNoactionTimeScheduleEventHandlerTest {
    private Application app;
    private H5Activity activity;
    private H5Page page;

    @Before
    public void openPage() {
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        page = activity.getH5Page();
    }

    /**
     * The dispatch gets an empty parameter object and must be accepted. The last message drained
     * from the bridge is taken as the answer, so at least one message must have arrived or get
     * throws.
     */
    private int call(String action) {
        assertTrue(page.dispatch(action, new JSONObject()));
        List<JSONObject> messages = page.getBridge().takeMessages();
        return messages.get(messages.size() - 1).getJSONObject("result").getIntValue("statusCode");
    }

    @After
    public void stopListening() {
        call("timeOutListenClose");
    }

    /**
     * The user leaves the phone alone for the given minutes; the listener's timer looks every 3 s.
     * Returns the popup that then shows, other than the one already up.
     */
    private PopupWindow idle(int minutes, PopupWindow shown) throws InterruptedException {
        // Jumps the virtual clock by the whole idle span at once; the polling below then gives the
        // timer its chance to look.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        // 35 rounds of a 100 ms real sleep and 300 ms of looper time give about 3.5 s of wall time
        // and 10.5 s of virtual time, more than one 3 s check. The first new popup that is showing
        // ends the wait.
        for (int i = 0; i < 35; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            // The popup already up is passed as shown, so an earlier warning that is still
            // recorded is not taken for the next one.
            if (popup != null && popup != shown && popup.isShowing()) {
                return popup;
            }
        }
        return null;
    }

    private static String message(PopupWindow popup) {
        return ((TextView) popup.getContentView().findViewById(R.id.tv_warn_msg)).getText().toString();
    }

    @Test
    public void tenIdleMinutesWarnAndFifteenGoBackToTheFirstPage() throws InterruptedException {
        assertEquals(1, call("timeOutListenStart"));
        PopupWindow warning = idle(10, null);
        assertEquals(app.getString(R.string.ten_minutes_warn), message(warning));

        // Five more minutes after the warning make fifteen since the start. The notice replaces
        // the warning, and the page's WebView must have been reloaded exactly once.
        PopupWindow notice = idle(5, warning);
        assertEquals(app.getString(R.string.fifteen_minutes_warn), message(notice));
        assertFalse(warning.isShowing());
        assertEquals(1, shadowOf((android.webkit.WebView) page.getWebView().getView()).getReloadInvocations());
    }

    @Test
    public void touchesResetTheClockAndClosingStopsIt() throws InterruptedException {
        assertEquals(1, call("timeOutListenStart"));
        // Nine idle minutes stay under the ten-minute warning. The touch is sent through the
        // window callback, as a real tap would be.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Two more minutes would make eleven since the start, so the absence of a warning shows
        // that the touch restarted the count.
        assertNull(idle(2, null));

        assertEquals(1, call("timeOutListenClose"));
        assertNull(idle(20, null));
    }

    @Test
    public void networkChangesShowAndHideTheTitleBarNotice() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        View notice = page.getH5TitleBar().getContentView().findViewById(cn.com.drabevia.goose.R.id.tv_net);
        // With no active network, the broadcast must make the title bar's tv_net notice visible;
        // idle delivers the broadcast to its receiver.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, notice.getVisibility());

        // A connected Wi-Fi network hides the notice again.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, notice.getVisibility());
    }
}
