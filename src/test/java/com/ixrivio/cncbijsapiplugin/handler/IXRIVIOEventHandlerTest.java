/*
 * Plays IXRIVIOEventHandler's actions through a fresh H5Activity page per test. call dispatches an
 * action, idles the main looper, and returns the result of the last bridge message, or null when
 * there was none. Tests set up preferences, the clipboard or parameters, then check the answer or
 * the intent the activity started.
 */
package com.ixrivio.cncbijsapiplugin.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The page actions of IXRIVIOEventHandler, played through the container as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class IXRIVIOEventHandlerTest {
    /**
     * Kept for its preferences, clipboard and record of started activities.
     */
    private H5Activity activity;
    private H5Page page;

    @Before
    public void setUp() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        page = activity.getH5Page();
    }

    private JSONObject call(String action, JSONObject param) {
        assertTrue(page.dispatch(action, param));
        shadowOf(Looper.getMainLooper()).idle();
        List<JSONObject> messages = page.getBridge().takeMessages();
        // Only the last message's result is returned; earlier messages from the same call are
        // dropped.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1).getJSONObject("result");
    }

    /**
     * Reads alternating keys and values. An odd count makes pairs[i + 1] run past the end and
     * throw.
     */
    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    @Test
    public void pushParamsAreHandedOverOnceWhenTheNotificationWasJustOpened() {
        // Writes the push url, its params and a click time of now to the SplashActivity
        // preferences. commit writes them before the handler reads them.
        activity.getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).edit()
                .putString("pushUrl", "/www/msg.html").putString("params", "{\"id\":\"7\"}")
                .putLong("pushUrl_click_at", System.currentTimeMillis()).commit();
        JSONObject got = call("getPushNotificationParams", new JSONObject());
        assertEquals("/www/msg.html", got.getString("pushUrl"));
        assertEquals("{\"id\":\"7\"}", got.getString("data"));
        // A second request answers errorCode -1, so the params are handed over only once.
        assertEquals(-1, call("getPushNotificationParams", new JSONObject()).getIntValue("errorCode"));
    }

    @Test
    public void pushOpenedMoreThanThirtySecondsAgoIsNotHandedOver() {
        activity.getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).edit()
                .putString("pushUrl", "/www/msg.html").putLong("pushUrl_click_at", System.currentTimeMillis() - 31000).commit();
        assertEquals(-1, call("getPushNotificationParams", new JSONObject()).getIntValue("errorCode"));
    }

    @Test
    public void clipBoardAnswersTheCopiedText() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "HK12 3456"));
        assertEquals("HK12 3456", call("clipBoard", new JSONObject()).getString("clipBoard"));
    }

    @Test
    public void calendarAndShareOpenTheirScreens() {
        // addToCalendar sends no result. Dates are given day first, as dd-MM-yyyy.
        assertEquals(null, call("addToCalendar", json("title", "Meeting", "location", "Branch",
                "startDate", "30-11-2019", "endDate", "01-12-2019", "allDay", "true")));
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Meeting", insert.getStringExtra(CalendarContract.Events.TITLE));
        // The end time is 86,400,000 ms, one day, after the begin time, matching the one-day span
        // of the input dates.
        assertEquals(1575072000000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1575158400000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertTrue(insert.getBooleanExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false));

        // The title becomes the subject and the url the text of a send intent.
        call("shareNative", json("title", "Rates", "url", "https://bank.example/rates"));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://bank.example/rates", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Rates", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void videoCallWithoutPermissionsAnswersMinusOne() {
        // With no permission granted to the test app, the call answers statusCode -1 with a
        // non-empty msg and starts no activity.
        JSONObject got = call("videoChatNative", json("rmNo", "RM1", "lang", "en-GB"));
        assertEquals(-1, got.getIntValue("statusCode"));
        assertFalse(got.getString("msg").isEmpty());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
