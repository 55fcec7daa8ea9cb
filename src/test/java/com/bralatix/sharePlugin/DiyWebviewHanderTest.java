/*
 * Opens a partner page from the container with the openOtherPage action and drives
 * WebviewManagerActivity. The tests check what each side gets: bridge results on the container
 * page, and scripts evaluated in either WebView. setUp dispatches the action, takes the started
 * intent and only creates the screen. Each test then runs the looper or calls into the screen and
 * reads the outcome back.
 */
package com.bralatix.sharePlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiyWebviewHanderTest {
    private H5Page page;
    private WebviewManagerActivity screen;

    @Before
    public void openOtherPage() {
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
        // Drops the messages produced while the page loaded, so that results() returns only
        // replies to these actions.
        page.getBridge().takeMessages();
        JSONObject param = new JSONObject();
        param.put("url", "https://partner.example/offer.html");
        param.put("id", "p1");
        // The partner page sees the native object as window.Partner; the two broadcast names are
        // the event names used for messages to the partner page and to the container page.
        param.put("otherPageCallNative", "Partner");
        param.put("nativeBroadcastOtherPage", "fromInmotion");
        param.put("nativeBroadcastInmotionPage", "fromPartner");
        assertTrue(page.dispatch("openOtherPage", param));
        Intent started = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(WebviewManagerActivity.class.getName(), started.getComponent().getClassName());
        // created only: the device's web engine finishes the page's load once the main looper runs
        screen = Robolectric.buildActivity(WebviewManagerActivity.class, started).create().get();
    }

    @Test
    public void theOtherPageLoadsAndTalksToTheInmotionPage() {
        ShadowWebView other = shadowOf(screen.mWebView);
        assertEquals("https://partner.example/offer.html", other.getLastLoadedUrl());
        // Idling lets the load finish: the window.Partner script is injected and openOtherPage
        // answers status "1".
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.getLastEvaluatedJavascript().contains("window.Partner = {"));
        assertEquals("{\"status\":\"1\"}", results().get(0).getJSONObject("result").toJSONString());

        // Plays the partner page calling the native object. The JSON is URL-encoded and forwarded
        // to the container page under the "fromPartner" event name, and the partner gets a reply
        // through Partner_JSAPI_Callback with its native_callbackId.
        new WebviewManager.WebviewInterface(screen, screen.mWebView).call("{\"native_function\":\"pay\",\"native_callbackId\":\"cb1\",\"amount\":5}");
        String toInmotion = shadowOf((WebView) page.getWebView().getView()).getLastEvaluatedJavascript();
        assertTrue(toInmotion, toInmotion.contains("decodeURIComponent('fromPartner')"));
        assertTrue(toInmotion, toInmotion.contains("%22amount%22%3A5"));
        assertTrue(other.getLastEvaluatedJavascript().startsWith("window.Partner_JSAPI_Callback(decodeURIComponent('cb1')"));
    }

    @Test
    public void aPageThatFailsToLoadAnswersZeroAndCloses() {
        // An HTTP error answers openOtherPage with status "0"; the screen finishes once a second
        // of looper time has passed.
        screen.mWebView.getWebViewClient().onReceivedHttpError(screen.mWebView, null, null);
        assertEquals("0", results().get(0).getJSONObject("result").getString("status"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callOtherPageSendsDataAndGoesBack() {
        JSONObject param = new JSONObject();
        param.put("id", "p1");
        param.put("type", "data");
        param.put("data", JSONObject.parseObject("{\"balance\":7}"));
        assertTrue(page.dispatch("callOtherPage", param));
        assertEquals("{\"status\":\"1\"}", results().get(0).getJSONObject("result").toJSONString());
        // Type "data" hands the URL-encoded data to the partner page as Partner_event, with
        // "fromInmotion" as the event name.
        String toOther = shadowOf(screen.mWebView).getLastEvaluatedJavascript();
        assertTrue(toOther, toOther.startsWith("window.Partner_event(decodeURIComponent('fromInmotion'),decodeURIComponent('%7B%22balance%22%3A7%7D'))"));

        // Type "back" closes the partner screen.
        param.put("type", "back");
        page.dispatch("callOtherPage", param);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void callOtherPageWithNoTypeOrAnotherIdFails() {
        JSONObject param = new JSONObject();
        param.put("id", "p1");
        // With no type the call fails with msg "no type"; with an id that does not match the open
        // page ("p2") it fails with status "0" and no msg.
        page.dispatch("callOtherPage", param);
        param.put("id", "p2");
        param.put("type", "data");
        page.dispatch("callOtherPage", param);
        List<JSONObject> results = results();
        assertEquals("0", results.get(0).getJSONObject("result").getString("status"));
        assertEquals("no type", results.get(0).getJSONObject("result").getString("msg"));
        assertEquals("{\"status\":\"0\"}", results.get(1).getJSONObject("result").toJSONString());
    }

    /**
     * Takes and clears the bridge's queue, so each call returns only messages that arrived since
     * the last call.
     */
    private List<JSONObject> results() {
        return page.getBridge().takeMessages();
    }
}
