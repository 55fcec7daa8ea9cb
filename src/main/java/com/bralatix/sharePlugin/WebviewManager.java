/*
 * Creates and lays out the WebView that WebviewManagerActivity shows, and connects it to
 * JavaScript in both directions. initWebview returns the WebView at once. On the UI thread it
 * registers WebviewInterface under "NativeAPI". After the content view has been laid out, it puts
 * the WebView in a LinearLayout sized below the status and title bars, and starts keyboard
 * tracking. loadJs injects the bridge script from the assets and renames its global object to the
 * given API name. WebviewInterface.call passes JSON messages from page scripts to the activity on
 * the main thread.
 */
package com.bralatix.sharePlugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.com.drabevia.goose.views.topbar.impl.GooseH5TitleViewImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.util.H5StatusBarUtils;

import java.io.InputStream;

public class WebviewManager {


    /**
     * Runs on every global layout of contentView, and the listener is never removed. The cast
     * needs LinearLayout params on the WebView, which initWebview sets.
     */
    public static void adjustForWebViewForKeyboard(WebView chatWebView, View contentView) {
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);

                int screenHeight = contentView.getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - r.bottom;

                // 0.15 ratio is perhaps enough to determine keypad height.
                if (keypadHeight > screenHeight * 0.15) {
                    // keyboard is opened
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) chatWebView.getLayoutParams();
                    layoutParams.bottomMargin = keypadHeight;
                    chatWebView.setLayoutParams(layoutParams);
                } else {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) chatWebView.getLayoutParams();
                    layoutParams.bottomMargin = 0;
                    chatWebView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * The WebView is returned before it is attached to any layout. This lets the caller set a
     * WebViewClient and call loadUrl while the container is still waiting for its posted layout
     * step.
     */
    public static WebView initWebview(Activity content, String jsname, ViewGroup superContentView) {
        WebView webView = new WebView(content);
        WebSettings localSettings = webView.getSettings();
        localSettings.setJavaScriptEnabled(true);

        content.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.addJavascriptInterface(new WebviewInterface(content, webView), WebviewTool.WEBVIEW_INTERFACE_NAME);
                LinearLayout linearLayout = new LinearLayout(content);
                // 等内容视图完成布局后，按状态栏和标题栏高度计算容器高度
                View targetView = content.findViewById(android.R.id.content);
                // Posting waits until android.R.id.content has a measured height; reading it
                // earlier could give 0.
                targetView.post(()-> {
                    int statusHeight = H5StatusBarUtils.getStatusBarHeight(content);
                    View titleView = content.findViewById(GooseH5TitleViewImpl.TITLE_CONTENT_LAYOUT_ID);
                    if(titleView.getVisibility() == View.VISIBLE) {
                        // Example: status bar 80 px and density 3 add 144 px for the visible title
                        // bar. Content height 2200 then leaves 1976 px for the container. The int
                        // cast drops any fraction.
                        statusHeight = (int) (statusHeight + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, content.getApplicationContext().getResources().getDisplayMetrics()));
                    }
                    int height = content.findViewById(android.R.id.content).getHeight() - statusHeight;
                    linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    superContentView.addView(linearLayout);
                    webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    linearLayout.addView(webView);
                    // Keyboard tracking listens on the outer container and adjusts only the
                    // WebView's bottom margin.
                    adjustForWebViewForKeyboard(webView, superContentView);
                });
            }
        });
        return webView;
    }

    public static void loadJs(WebView webView, Context localContext, String api) {
        // The buffer size comes from available() and is filled by a single read. Any failure is
        // dropped silently, which leaves the page without the bridge script.
        try (InputStream localInputStream = localContext.getAssets().open(WebviewTool.JS_FILE_NAME)) {
            byte[] arrayOfByte = new byte[localInputStream.available()];
            localInputStream.read(arrayOfByte);
            String jstring = new String(arrayOfByte);
            // String.replace changes every occurrence. A longer identifier that begins with
            // "window.Native" gets renamed too.
            jstring = jstring.replace("window.Native", String.format("window.%s", api));
            webView.evaluateJavascript(jstring, null);
        } catch (Exception localException) {
        }
    }

    /**
     * mContext must be a WebviewManagerActivity, because call() casts it to one.
     */
    public static class WebviewInterface {
        Context mContext;
        WebView mWebView;

        public WebviewInterface(Context paramContext, WebView webView) {
            this.mContext = paramContext;
            this.mWebView = webView;
        }

        /**
         * Runs inline when already on the main looper and otherwise posts to it. A null runnable
         * is ignored.
         */
        public static void runOnMain(Runnable paramRunnable) {
            if (paramRunnable == null) {
                return;
            }
            if (Looper.getMainLooper() == Looper.myLooper()) {
                paramRunnable.run();
                return;
            }
            new Handler(Looper.getMainLooper()).post(paramRunnable);
        }

        /**
         * JavaScript reaches this method on a WebView background thread, so the work is moved to
         * the main thread.
         */
        @JavascriptInterface
        public void call(String paramString) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A JSON array or text that is not JSON fails the cast or the parse. The
                        // exception is swallowed, so the message is lost.
                        JSONObject data = (JSONObject) JSON.parse(paramString);
                        ((WebviewManagerActivity)mContext).nativeBroadcastInmotionPage(data, null);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }
}
