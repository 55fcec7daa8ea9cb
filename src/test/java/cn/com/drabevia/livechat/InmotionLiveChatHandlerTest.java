/*
 * Exercises the live chat end to end under Robolectric. JS API actions dispatched on an H5 page
 * open, update, minimize and leave the chat, and messages posted into the chat's BridgeWebView
 * stand in for the chat page's script. The chat view is held by LiveChatViewSingleTon and the
 * floating button's state by the WindowUtil singleton, so openPage rebinds the first and
 * releaseChat resets both. Tests follow the real order: open the chat, then build LiveChatActivity
 * from the intent it started, then drive WindowShowService once the chat is minimized.
 * getChatState reads 0 closed, 1 open and 2 minimized, as the assertions show.
 */
package cn.com.drabevia.livechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.drabevia.livechat.jsbridge.BridgeWebView;
import cn.com.drabevia.livechat.view.WindowShowService;
import cn.com.drabevia.livechat.view.WindowUtil;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InmotionLiveChatHandlerTest {
    /**
     * As traced in the first test, baseUrl gets the other fields as a query in the order queue,
     * from, lang, visitorGuid, nickname.
     */
    private static final String OPEN_PARAMS = "{\"baseUrl\":\"http://localhost/chat/index.html\",\"queue\":3,"
            + "\"visitorGuid\":\"g-1\",\"nickname\":\"Amy\",\"from\":\"app\",\"lang\":\"zh_tw\"}";
    private Application app;
    private H5Page page;

    @Before
    public void openPage() throws ReflectiveOperationException {
        app = RuntimeEnvironment.getApplication();
        // The singleton outlives Robolectric's Application of an earlier test: bind it to this
        // test's one, as in a process that has one Application.
        Field context = LiveChatViewSingleTon.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(LiveChatViewSingleTon.getInstance(app), app);
        Intent intent = new Intent().putExtra("appId", "00010003").putExtra("url", "/www/faq_contact_us.html?lang=en");
        // The page sits on the contact-us url, and the floating button reopens this same appId and
        // url when no chat is open.
        page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

    @After
    public void releaseChat() {
        // Singleton state outlives the test, so the chat view, the floating window and its badge
        // text are all cleared here.
        LiveChatViewSingleTon.getInstance(app).releaseView();
        WindowUtil.getInstance().hideWindow();
        WindowUtil.getInstance().setCornerText(null);
    }

    private JSONObject call(String action, String param) {
        assertTrue(page.dispatch(action, JSONObject.parseObject(param)));
        // Only the last bridge message's result is returned; earlier messages are drained and
        // dropped.
        List<JSONObject> messages = page.getBridge().takeMessages();
        return messages.get(messages.size() - 1).getJSONObject("result");
    }

    /** Opens the chat and the chat screen as the system would start it. */
    private ActivityController<LiveChatActivity> openChat() {
        // openLiveChat does not show the chat itself. It starts LiveChatActivity, which the test
        // then builds from the captured intent.
        assertEquals(1, call("openLiveChat", OPEN_PARAMS).getIntValue("statusCode"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LiveChatActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(LiveChatActivity.class, started).setup();
    }

    /** What the chat page's script hands to the native side of the bridge. */
    private void pageCalls(String handlerName, String data) {
        BridgeWebView view = LiveChatViewSingleTon.getInstance(app).getLiveChatView();
        // The native side is registered on the view as a JavaScript interface under this name, and
        // its postMessage takes the script's JSON.
        BridgeWebView nativeSide = (BridgeWebView) shadowOf(view).getJavascriptInterface("WebViewJavascriptBridgeNative");
        // callbackId cb_1 is the id a handler's answer comes back under as responseId, as the last
        // test checks.
        nativeSide.postMessage("{\"handlerName\":\"" + handlerName + "\",\"data\":" + data + ",\"callbackId\":\"cb_1\"}");
        // Runs any main-thread work the message posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<View> floatingWindows(Context context) {
        // Robolectric's window manager shadow lists each view added as a window, and the tests
        // take the last one as the newest floating button.
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    @Test
    public void openShowsTheChatOnItsUrlAndLeaveClosesIt() {
        LiveChatActivity chat = openChat().get();
        BridgeWebView view = LiveChatViewSingleTon.getInstance(app).getLiveChatView();
        assertEquals("http://localhost/chat/index.html?queue=3&from=app&lang=zh_tw&visitorGuid=g-1&nickname=Amy",
                shadowOf(view).getLastLoadedUrl());
        // The one view held by the singleton is placed into the activity's content root; no new
        // view is created for it.
        assertSame(view, ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(1, call("getChatState", null).getIntValue("chatState"));

        assertEquals(1, call("leaveChat", null).getIntValue("statusCode"));
        assertTrue(chat.isFinishing());
        assertEquals(0, call("getChatState", null).getIntValue("chatState"));
    }

    @Test
    public void openWithoutVisitorIsRefused() {
        // An empty object lacks the visitor fields, so nothing is started and the state stays 0.
        assertEquals("no params", call("openLiveChat", "{}").getString("msg"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(0, call("getChatState", null).getIntValue("chatState"));
    }

    @Test
    public void updateVisitorHandsTheNewVisitorToThePage() {
        openChat();
        // The apostrophe in Bob's goes through as is inside the double-quoted script arguments.
        // Without a nickname the same call fails.
        assertEquals("update success", call("updateVisitorInfo", "{\"visitorGuid\":\"g-2\",\"nickname\":\"Bob's\"}").getString("msg"));
        assertEquals("javascript:callChangeCustomer(\"g-2\",\"Bob's\")",
                shadowOf(LiveChatViewSingleTon.getInstance(app).getLiveChatView()).getLastEvaluatedJavascript());
        assertEquals("update failed", call("updateVisitorInfo", "{\"visitorGuid\":\"g-2\"}").getString("msg"));
    }

    @Test
    public void showChatButtonStartsAndStopsTheFloatingButton() {
        // A missing show field is answered without starting anything. Y starts WindowShowService
        // and sets shouldShow; N stops the service and clears it.
        assertEquals("show is null", call("showChatButton", "{}").getString("msg"));
        call("showChatButton", "{\"show\":\"Y\"}");
        assertEquals(WindowShowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(WindowUtil.getInstance().shouldShow());
        call("showChatButton", "{\"show\":\"N\"}");
        assertEquals(WindowShowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertFalse(WindowUtil.getInstance().shouldShow());
    }

    @Test
    public void floatingButtonWithNoChatOpensTheContactPage() {
        // Granting overlay drawing lets the service add its floating window.
        ShadowSettings.setCanDrawOverlays(true);
        call("showChatButton", "{\"show\":\"Y\"}");
        // The service is built from the intent that was started and given one start command, which
        // adds the floating button.
        WindowShowService service = Robolectric.buildService(WindowShowService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        List<View> windows = floatingWindows(service);
        windows.get(windows.size() - 1).findViewById(R.id.live_chat_float_button).performClick();

        Intent contact = shadowOf(app).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), contact.getComponent().getClassName());
        // The contact page is reopened with the page's own appId and url, plus liveChatPopup set
        // to 1.
        assertEquals("00010003", contact.getStringExtra("appId"));
        assertEquals("/www/faq_contact_us.html?lang=en", contact.getStringExtra("url"));
        assertEquals("1", contact.getStringExtra("liveChatPopup"));
    }

    @Test
    public void minimizedChatComesBackFromTheFloatingButton() {
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<LiveChatActivity> chat = openChat();
        // Minimizing from the page finishes the activity. Once it is destroyed the state reads 2,
        // and the button service has been started.
        pageCalls("minimizeTheWindows", "{}");
        assertTrue(chat.get().isFinishing());
        chat.pause().stop().destroy();
        assertEquals(2, call("getChatState", null).getIntValue("chatState"));

        WindowShowService service = Robolectric.buildService(WindowShowService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        List<View> windows = floatingWindows(service);
        View button = windows.get(windows.size() - 1);
        // A new message while minimized shows the corner badge with a count of 1.
        pageCalls("receivedNewMessage", "{}");
        TextView corner = button.findViewById(R.id.live_chat_corner_text);
        assertEquals(View.VISIBLE, corner.getVisibility());
        assertEquals("1", corner.getText().toString());

        // Advances the main looper clock by 500 ms so delayed main-thread work runs before the
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        button.findViewById(R.id.live_chat_float_button).performClick();
        assertEquals(LiveChatActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, call("getChatState", null).getIntValue("chatState"));
        // Bringing the chat back hides the floating window again.
        assertFalse(WindowUtil.getInstance().visibleWindow());
    }

    @Test
    public void minimizingWithoutOverlayPermissionAsksForIt() {
        // No setCanDrawOverlays(true) here, so the service does not show the window and asks for
        // the permission through a dialog instead.
        ActivityController<LiveChatActivity> chat = openChat();
        pageCalls("minimizeTheWindows", "{}");
        chat.pause().stop().destroy();
        Robolectric.buildService(WindowShowService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(WindowUtil.getInstance().visibleWindow());

        // Confirming the dialog opens the overlay permission screen for this app's package.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), settings.getData());
    }

    @Test
    public void pageClosesTheChatAndOpensLinksInTheBrowser() {
        LiveChatActivity chat = openChat().get();
        BridgeWebView view = LiveChatViewSingleTon.getInstance(app).getLiveChatView();
        // the chat page has loaded: the bridge ran in it, then the page's JSBridge
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().startsWith("var JSBridge"));

        // openUrlWithBrowser hands the url to an external ACTION_VIEW intent.
        pageCalls("openUrlWithBrowser", "{\"url\":\"http://localhost/terms.html\"}");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://localhost/terms.html"), browser.getData());

        // closeWindow from the page ends the chat as leaveChat does: the activity finishes and the
        // state returns to 0.
        pageCalls("closeWindow", "{}");
        assertTrue(chat.isFinishing());
        assertEquals(0, call("getChatState", null).getIntValue("chatState"));

        // A handler name with no registered handler falls to the default handler, whose answer
        // comes back under the cb_1 callback id.
        pageCalls("noSuchHandler", "\"hi\"");
        String answer = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(answer.startsWith("WebViewJavascriptBridge._handleMessageFromNative({"));
        assertEquals(JSONObject.parseObject("{\"responseId\":\"cb_1\",\"responseData\":\"DefaultHandler response data\"}"),
                JSONObject.parseObject(answer.substring(answer.indexOf('{'), answer.length() - 1)));
    }
}
