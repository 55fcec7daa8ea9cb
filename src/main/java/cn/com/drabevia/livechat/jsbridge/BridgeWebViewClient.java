package cn.com.drabevia.livechat.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Injects the page side of the bridge when a page has loaded: window.WebViewJavascriptBridge,
 * whose callHandler(handlerName, data, callback) posts the message to the BridgeWebView and keeps
 * the callback until the answer comes back through _handleMessageFromNative.
 */
public class BridgeWebViewClient extends WebViewClient {
    static final String BRIDGE_SCRIPT = "(function() {\n" +
            "    if (window.WebViewJavascriptBridge) { return; }\n" +
            "    var callbacks = {}, uniqueId = 0;\n" +
            "    window.WebViewJavascriptBridge = {\n" +
            "        callHandler: function(handlerName, data, callback) {\n" +
            "            var message = {handlerName: handlerName, data: data};\n" +
            "            if (callback) {\n" +
            "                message.callbackId = 'cb_' + (++uniqueId);\n" +
            "                callbacks[message.callbackId] = callback;\n" +
            "            }\n" +
            "            " + BridgeWebView.NATIVE_NAME + ".postMessage(JSON.stringify(message));\n" +
            "        },\n" +
            "        _handleMessageFromNative: function(message) {\n" +
            "            var callback = callbacks[message.responseId];\n" +
            "            delete callbacks[message.responseId];\n" +
            "            if (callback) { callback(message.responseData); }\n" +
            "        }\n" +
            "    };\n" +
            "    document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));\n" +
            "})();";

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        view.evaluateJavascript(BRIDGE_SCRIPT, null);
    }
}
