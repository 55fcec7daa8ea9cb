/*
 * Exposes Java objects to a WebView's JavaScript and calls named JavaScript functions with string
 * arguments. callJavascript builds a "javascript:" call with each argument escaped and
 * single-quoted, then evaluates it on the main thread, either directly or by posting it to the
 * WebView.
 */
package com.valtetix.remotebank.sdk.util;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class JavascriptBridge {
    public static final String TAG = "JavascriptBridge";
    public static final String JAVASCRIPT_PREFIX = "javascript:";

    /**
     * 注入对象
     */
    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    public static void injectObject(WebView webView, Object object, String tag) {
        // The object becomes a global named tag in the page; on API 17 and later, only its methods
        // annotated with @JavascriptInterface can be called from script.
        webView.addJavascriptInterface(object, tag);
    }

    /**
     * Same registration as the other overload, with the tag and object arguments swapped.
     */
    @SuppressLint({"AddJavascriptInterface", "JavascriptInterface"})
    public static void injectObject(WebView webView, String tag, Object object) {
        webView.addJavascriptInterface(object, tag);
    }

    /**
     * 执行js代码
     */
    public static void callJavascript(final WebView webView, String methodName, String... param) {
        StringBuilder builder = new StringBuilder();
        builder.append(JAVASCRIPT_PREFIX);
        builder.append(methodName);
        builder.append("(");
        // For example, method "show" with arguments "a" and "it's" produces
        // javascript:show('a','it\'s').
        for (int i = 0; i < param.length; i++) {
            builder.append("'");
            builder.append(escapeJavascript(param[i]));
            builder.append("'");
            if (i != param.length - 1) builder.append(",");
        }
        builder.append(")");
        final String call = builder.toString();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The value the script returns is received and not used.
                webView.evaluateJavascript(call, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
        };


        // WebView methods must run on the UI thread, so callers on other threads have the call
        // posted to the WebView's queue.
        if (isInMainThread()) {
            runnable.run();
        } else {
            webView.post(runnable);
        }
    }

    /**
     * 转义参数，使其可安全放入单引号包裹的 js 字符串
     */
    private static String escapeJavascript(String value) {
        // A null argument becomes the text null inside quotes, so the script receives the string
        // 'null' and not a null value.
        if (value == null) return "null";
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    public static boolean isInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
