package cn.com.drabevia.livechat.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * A WebView that speaks the WebViewJavascriptBridge protocol with its page. The page's
 * WebViewJavascriptBridge.callHandler(name, data, callback) (script injected by BridgeWebViewClient)
 * posts {handlerName, data, callbackId} to this view; the BridgeHandler registered under that name
 * (DefaultHandler for an unknown name) gets the data, and what it answers through its
 * CallBackFunction goes back to the page's callback as {responseId, responseData}.
 */
public class BridgeWebView extends WebView {
    /** The name of the native object that the bridge script posts its messages to. */
    static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    private final Map<String, BridgeHandler> handlers = Collections.synchronizedMap(new HashMap<String, BridgeHandler>());
    private final BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        addJavascriptInterface(this, NATIVE_NAME);
    }

    /**
     * Runs the action on the main thread at once, also while the view is in no window (the chat
     * minimised to the floating button), where View.post would hold it until the view is shown again.
     */
    @Override
    public boolean post(Runnable action) {
        return new Handler(Looper.getMainLooper()).post(action);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    public Map<String, BridgeHandler> getHandlers() {
        return handlers;
    }

    /** Called by the page's script, on the bridge's thread, with one message as JSON. */
    @JavascriptInterface
    public void postMessage(String message) {
        JSONObject json = JSON.parseObject(message);
        BridgeHandler handler = handlers.get(json.getString("handlerName"));
        final String callbackId = json.getString("callbackId");
        (handler == null ? defaultHandler : handler).handler(json.getString("data"), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                JSONObject response = new JSONObject();
                response.put("responseId", callbackId);
                response.put("responseData", data);
                final String script = "WebViewJavascriptBridge._handleMessageFromNative(" + response.toJSONString() + ")";
                post(new Runnable() {
                    @Override
                    public void run() {
                        evaluateJavascript(script, null);
                    }
                });
            }
        });
    }
}
