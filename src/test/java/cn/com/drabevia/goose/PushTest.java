/*
 * Exercises the push actions of the web page and the path a pushed message takes. Actions are
 * dispatched on a page and answers read from its bridge, while side effects are read from the
 * shadow application (badge broadcasts, started activities) and the notification manager. A
 * message sent to a bound user must raise a page event and the badge and post a notification;
 * opening it goes through the launch screen to a view intent and a second page event and clears
 * the badge. Other tests cover the template image as large icon and the in-app banner's
 * three-second life.
 */
package cn.com.drabevia.goose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.alipay.pushsdk.data.BDataBean;
import com.alipay.pushsdk.data.MPPushMsg;
import com.mpaas.mps.adapter.api.MPPush;
import com.torsavio.android.mpass.launchmanager.IXRIVIOLunchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static H5Page openPage() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

    /** The page's messages once one has come, waiting briefly for background work. */
    private static List<JSONObject> awaitMessages(H5Page page) throws InterruptedException {
        List<JSONObject> messages = new ArrayList<>();
        // Polls up to 100 times, 20 ms apart, for about 2 seconds, idling the main looper each
        // pass so work posted from background threads lands, and returns the first non-empty batch
        // whole.
        for (int i = 0; i < 100 && messages.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            messages.addAll(page.getBridge().takeMessages());
            Thread.sleep(20);
        }
        return messages;
    }

    private static JSONObject call(H5Page page, String action, String param) throws InterruptedException {
        assertTrue(page.dispatch(action, JSON.parseObject(param)));
        // Only the first message's result is read, so call suits actions that answer once; page
        // events are looked up through awaitMessages and event instead.
        return awaitMessages(page).get(0).getJSONObject("result");
    }

    private static JSONObject event(List<JSONObject> messages, String name) {
        for (JSONObject message : messages) {
            if (name.equals(message.getString("event"))) {
                return message.getJSONObject("data");
            }
        }
        throw new AssertionError("no event " + name + " in " + messages);
    }

    private Intent lastBadge() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Walks the broadcasts from newest back, so the latest badge count wins over earlier ones.
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (AppShortCutUtil.ACTION_BADGE_COUNT_UPDATE.equals(sent.get(i).getAction())) {
                return sent.get(i);
            }
        }
        throw new AssertionError("no badge update");
    }

    private Intent startedActivity(String action) {
        // Drains the queue of started activities; intents with other actions are consumed on the
        // way, so a later call cannot find them.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        throw new AssertionError("no activity started for " + action);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void bindAndUnbindByUserId() throws Exception {
        H5Page page = openPage();
        JSONObject bound = call(page, "pushBindUserId", "{\"userId\":\"u1\"}");
        assertEquals("1", bound.getString("status"));
        // The token returned on binding must equal the adToken saved under pushRelated and must
        // not be empty.
        assertEquals(app.getSharedPreferences("pushRelated", Context.MODE_PRIVATE).getString("adToken", ""), bound.getString("token"));
        assertFalse(bound.getString("token").isEmpty());

        assertEquals("1", call(page, "pushUnBindUserId", "{}").getString("status"));
        // A second unbind after the first answers 0, and binding without a userId also answers 0.
        assertEquals("0", call(page, "pushUnBindUserId", "{}").getString("status"));
        assertEquals("0", call(page, "pushBindUserId", "{}").getString("status"));
    }

    @Test
    public void notificationPermissionAndSettings() throws Exception {
        H5Page page = openPage();
        assertEquals(JSON.parseObject("{\"statusCode\":1,\"msg\":\"success\"}"), call(page, "hasNotificationPermission", "{}"));
        // Turning notifications off in the shadow manager must flip the answer to statusCode -1.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(-1, call(page, "hasNotificationPermission", "{}").getIntValue("statusCode"));

        assertTrue(page.dispatch("goNotificationSetting", new JSONObject()));
        // The settings screen must be opened for this package through the app notification
        // settings action and its package extra.
        assertEquals(app.getPackageName(), startedActivity("android.settings.APP_NOTIFICATION_SETTINGS")
                .getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void badgeAndTokens() throws Exception {
        H5Page page = openPage();
        assertEquals(1, call(page, "setRedDot", "{\"redDot\":\"3\"}").getIntValue("statusCode"));
        // A redDot string of "3" must reach the badge broadcast as the integer extra 3.
        assertEquals(3, lastBadge().getIntExtra("badge_count", -1));

        JSONObject adToken = call(page, "getAdToken", "{}");
        assertEquals(1, adToken.getIntValue("statusCode"));
        // The answer carries the static PushMsgService.mAdToken; emptying it makes the same action
        // answer statusCode 0 with failed.
        assertEquals(PushMsgService.mAdToken, adToken.getJSONObject("data").getString("adToken"));
        JSONObject thirdToken = call(page, "getThirdToken", "{}").getJSONObject("data");
        // The third token is expected empty here while the brand is still present.
        assertEquals("", thirdToken.getString("thirdToken"));
        assertNotNull(thirdToken.getString("brand"));

        PushMsgService.mAdToken = "";
        assertEquals(JSON.parseObject("{\"statusCode\":0,\"msg\":\"failed\"}"), call(page, "getAdToken", "{}"));
    }

    @Test
    public void deliveredMessageIsNotifiedAndOpeningItReachesThePage() throws Exception {
        H5Page page = openPage();
        call(page, "pushBindUserId", "{\"userId\":\"u1\"}");
        // The message's URL, action type and params string are the values the page event must
        // later report on opening.
        MPPushMsg msg = new MPPushMsg("m1", "Payment received", "HKD 100 reached your account",
                "https://bank.test/notice", "notice", "{\"k\":\"v\"}");
        assertTrue(MPPush.send(app, "u1", msg));

        assertEquals("Payment received", event(awaitMessages(page), "willRecieveNotification").getString("title"));
        assertEquals(1, lastBadge().getIntExtra("badge_count", -1));
        Notification notification = notifications().get(0);
        assertEquals("pushChannel", notification.getChannelId());
        assertEquals("Payment received", notification.extras.getString(Notification.EXTRA_TITLE));

        // The saved intent of the notification's pending intent is replayed into the launch
        // activity, and finishing the launch step is what sends the tap on to a view intent for
        // the push URL.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(BuildOneselfActivity.class, open).create();
        IXRIVIOLunchManager.finishedLunchToGoOtherPage(page.getActivity());
        Intent view = startedActivity(Intent.ACTION_VIEW);
        assertEquals("https://bank.test/notice", view.getDataString());

        JSONObject received = event(awaitMessages(page), "recieveNotification");
        assertEquals("notice", received.getString("actionType"));
        assertEquals("https://bank.test/notice", received.getString("pushUrl"));
        assertEquals("{\"k\":\"v\"}", received.getString("params"));
        assertEquals(0, lastBadge().getIntExtra("badge_count", -1));
    }

    @Test
    public void templateImageBecomesTheLargeIcon() throws Exception {
        openPage();
        File image = new File(app.getCacheDir(), "template.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sets the user id and binds directly instead of calling pushBindUserId, so no page answer
        // has to be awaited.
        PushMsgService.mUserId = "u2";
        MPPush.bind(app, "u2", PushMsgService.mAdToken);
        JSONObject params = new JSONObject();
        // The image is a file URI to an 8 by 8 PNG in the cache directory, so loading it needs no
        // network.
        params.put("templateImageUrl", image.toURI().toString());
        MPPush.send(app, "u2", new MPPushMsg("m2", "Offer", "See inside", "", "offer", params.toJSONString()));

        // Up to 150 polls of 20 ms, about 3 seconds, for the image load and the notification post.
        for (int i = 0; i < 150 && notifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(notifications().get(0).getLargeIcon());
    }

    @Test
    public void bannerShowsTitleAndTextForThreeSeconds() {
        H5Page page = openPage();
        MPPushMsg msg = new MPPushMsg("m3", "Card used", "HKD 20 at a shop", "", "", "");
        String json = new com.google.gson.Gson().toJson(msg);
        // The same Gson JSON is handed to handleShow both as a parsed bean and as raw text.
        NotificationView.handleShow(BDataBean.create(json), null, "msg", json);
        shadowOf(Looper.getMainLooper()).idle();

        WindowManager windowManager = page.getActivity().getWindowManager();
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        NotificationView banner = null;
        for (View v : views) {
            if (v instanceof NotificationView) {
                banner = (NotificationView) v;
            }
        }
        assertNotNull(banner);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < banner.getChildCount(); i++) {
            // Only direct TextView children are read, so the title and text must sit at the
            // banner's top level.
            if (banner.getChildAt(i) instanceof TextView) {
                texts.add(((TextView) banner.getChildAt(i)).getText().toString());
            }
        }
        assertTrue(texts.contains("Card used") && texts.contains("HKD 20 at a shop"));
        // Three seconds of looper time must remove the banner from the window manager.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().contains(banner));
    }
}
