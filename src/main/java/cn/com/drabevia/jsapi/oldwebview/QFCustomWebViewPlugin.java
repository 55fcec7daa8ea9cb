/*
 * Hosts a single WebView over the launcher's current top activity and drives it from action calls:
 * `execute` dispatches by action string, and each typed `*Do` method wraps its argument in a
 * one-object JSONArray and takes the same path. `initWebView` builds the view on the UI thread and
 * attaches it only once a page finishes without a main-frame error. The fields are shared state
 * between the action methods and the view's listeners: each action re-reads the top activity into
 * `activity`, loads reset `isWebPageError`, and page events resolve the stored callback contexts.
 * `initWebView` has to run first, because the language, cache and load actions use `customWebView`
 * directly.
 */
package cn.com.drabevia.jsapi.oldwebview;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.goose.views.topbar.impl.GooseH5TitleViewImpl;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.util.H5StatusBarUtils;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QFCustomWebViewPlugin implements InMotionOldCustomWebViewPlugin {

    private static final String TAG_NAME = "QFCustomWebViewPlugin";

    Activity activity = null;
    WebView customWebView = null;
    /**
     * Load state that `onPageFinished` checks: each load resets it to false and a main-frame error
     * sets it to true, so a failed page neither attaches the view nor resolves the success
     * callbacks.
     */
    Boolean isWebPageError = null;
    /**
     * Long-lived channel set by `handleWebViewCallback`; every started page's query parameters,
     * every JS message and every back-key release are sent through it.
     */
    CallbackContext webViewCallbackContext = null;
    /**
     * Set by `handleWebViewIdleTimerCallback`; it gets one "tap" message for each touch event on
     * the web view.
     */
    CallbackContext webViewIdleTimerCallbackContext = null;
    /**
     * Holds the rebuilt URL from `changeLanguage` until the page finish that resolves the language
     * callback clears it.
     */
    String changeLangUrlString = null;
    /**
     * One-shot callback for `changeLanguage`; it is set to null after its success so that later
     * page loads do not resolve it again.
     */
    CallbackContext webViewChangeLangFinishLoadCallbackContext = null;
    /**
     * One-shot callback for `loadUrl`; a second `loadUrl` before the page finishes replaces it, so
     * the earlier callback is never resolved.
     */
    CallbackContext webViewLoadUrlCallbackContext = null;
    final String TAG = "QFCustomWebViewPlugin";
    /**
     * Keeps `addContentView` to a single call per web view; `closeWebViewAction` resets it so the
     * next web view gets attached.
     */
    Boolean isAddedWebView = false;


    /**
     * Returns false for an unknown action without touching the callback; a malformed argument,
     * such as a missing "url", throws `JSONException` to the caller.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        boolean actionValid = true;
        if ("init".equals(action)) {
            init(args, callbackContext);
        } else if ("initWebView".equals(action)) {
            initWebView(args, callbackContext);
        } else if ("handleWebViewCallback".equals(action)) {
            handleWebViewCallback(args, callbackContext);
        } else if ("handleWebViewIdleTimerCallback".equals(action)) {
            handleWebViewIdleTimerCallback(args, callbackContext);
        } else if ("changeLanguage".equals(action)) {
            changeLanguage(args, callbackContext);
        } else if ("clearCache".equals(action)) {
            clearCache(args, callbackContext);
        } else if ("hideWebView".equals(action)) {
            hideWebView(args, callbackContext);
        } else if ("closeWebView".equals(action)) {
            closeWebView(args, callbackContext);
        } else if ("loadUrl".equals(action)) {
            loadUrl(args, callbackContext);
        } else {
            actionValid = false;
        }
        return actionValid;
    }

    /**
     * Only acknowledges the call and does no setup; the web view is created by `initWebView`.
     */
    private void init(JSONArray args, CallbackContext callbackContext) {
        if (callbackContext != null) {
            callbackContext.success("Init Executed");
        }
    }

    /**
     * Builds the same [{"url": ...}] shape that `execute` receives, so both entry points share
     * `initWebView`.
     */
    @Override
    public void initWebViewDo(String urlString, CallbackContext callbackContext) {
        JSONArray args = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("url", urlString);
            args.put(jsonObj);
            initWebView(args, callbackContext);
        } catch (JSONException ex) {
            ex.printStackTrace();
            if (callbackContext != null) {
                callbackContext.error(ex.toString());
            }
        }
    }


    /**
     * The `callbackContext` given here is captured by the WebViewClient and is resolved on every
     * later page finish or main-frame error in this web view, not only on the first load.
     */
    private void initWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        isWebPageError = false;
        // `args` must hold a JSONObject at index 0 with a "url" string; otherwise the get or the
        // cast fails before any UI work starts.
        final String urlString = ((JSONObject) args.get(0)).getString("url");
        // Kept in a field that every other action overwrites, so the listeners below always use
        // the most recently fetched top activity.
        activity = (Activity) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .getTopActivity().get();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Panning, rather than resizing, keeps the web view's fixed pixel height when the
                // soft keyboard opens.
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                );
                customWebView = new WebView(activity.getApplicationContext());
                float scale = activity.getApplicationContext().getResources().getDisplayMetrics().density;
                int statusbar_Height = H5StatusBarUtils.getStatusBarHeight(activity);
                int mViewTop = 0;
                // The web view sits below the status bar and, when shown, the 48dp title bar
                if (activity.findViewById(GooseH5TitleViewImpl.TITLE_CONTENT_LAYOUT_ID).getVisibility()==View.VISIBLE){
                    mViewTop = (int) (statusbar_Height+ TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getApplicationContext().getResources().getDisplayMetrics()));
                }else {
                    mViewTop = statusbar_Height;
                }

                GooseLog.log(TAG_NAME,activity.findViewById(GooseH5TitleViewImpl.TITLE_CONTENT_LAYOUT_ID).getVisibility()== View.VISIBLE?"TITLE SHOW":"TITLE GONE");
                GooseLog.log(TAG_NAME, "margintop=" + mViewTop);
                // The height is the content area minus the top offset, with bottom gravity, so the
                // view's top edge lands just at mViewTop; a 1920px content area with a 120px
                // offset gives 1800px.
                FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(
                                ActionBar.LayoutParams.MATCH_PARENT,
                                activity.findViewById(android.R.id.content).getHeight() - mViewTop
                );
                webViewParams.gravity = Gravity.BOTTOM;
                WebSettings webSettings = customWebView.getSettings();
                // JavaScript is needed for pages to call `qfJSHandler.receiveMessageFromJS(...)`,
                // which the interface registered next exposes.
                webSettings.setJavaScriptEnabled(true);
                customWebView.addJavascriptInterface(new WebViewJavascriptInterface(activity),
                        "qfJSHandler");

                customWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // Every navigation start, redirects included, reports the URL's query
                        // parameters to the host through `webViewCallbackContext`.
                        parseWebViewCallbackUrl(url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Callbacks are resolved only if no main-frame error arrived since the
                        // current load began.
                        if (!isWebPageError) {
                            if (!isAddedWebView) {
                                isAddedWebView = true;
                                // The view is attached lazily, on the first successful finish, so
                                // a page that fails to load is never put on screen;
                                // `webViewParams` comes from the layout computed above.
                                activity.addContentView(customWebView, webViewParams);
                            }

                            if (callbackContext != null) {
                                callbackContext.success();
                            }

                            if (webViewChangeLangFinishLoadCallbackContext != null) {
                                changeLangUrlString = null;
                                webViewChangeLangFinishLoadCallbackContext.success();
                                webViewChangeLangFinishLoadCallbackContext = null;
                            }

                            if (webViewLoadUrlCallbackContext != null) {
                                webViewLoadUrlCallbackContext.success();
                                webViewLoadUrlCallbackContext = null;
                            }
                        }
                    }

                    @SuppressLint("NewApi")
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request,
                                                    WebResourceResponse errorResponse) {
                        // Failures in subresources such as images or scripts are ignored; only the
                        // main document counts as a page error.
                        if (!request.isForMainFrame()) {
                            return;
                        }
                        // Setting the flag makes the `onPageFinished` that follows skip attaching
                        // the view and sending success messages.
                        isWebPageError = true;
                        if (callbackContext != null) {
                            // The reason phrase is the HTTP status text, for example "Not Found"
                            // for a 404.
                            callbackContext.error(errorResponse.getReasonPhrase());
                        }
                        if (webViewChangeLangFinishLoadCallbackContext != null) {
                            webViewChangeLangFinishLoadCallbackContext
                                    .error(errorResponse.getReasonPhrase());
                        }
                        if (webViewLoadUrlCallbackContext != null) {
                            webViewLoadUrlCallbackContext.error(errorResponse.getReasonPhrase());
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        // Network-level failures, such as DNS or connection errors, are reported
                        // with an empty message, unlike HTTP errors.
                        if (!request.isForMainFrame()) {
                            return;
                        }
                        isWebPageError = true;
                        if (callbackContext != null) {
                            callbackContext.error("");
                        }
                        if (webViewChangeLangFinishLoadCallbackContext != null) {
                            webViewChangeLangFinishLoadCallbackContext.error("");
                        }
                        if (webViewLoadUrlCallbackContext != null) {
                            webViewLoadUrlCallbackContext.error("");
                        }
                    }
                });

                // With a null or empty url nothing loads, so the view is not attached and the init
                // callback waits until a later `loadUrl` or `changeLanguage` finishes a page.
                if (!TextUtils.isEmpty(urlString)) {
                    customWebView.loadUrl(urlString);
                }
                // With multiple windows enabled, target=_blank links and window.open calls reach
                // `onCreateWindow` instead of loading in place; returning false there declines the
                // new window.
                customWebView.getSettings().setSupportMultipleWindows(true);
                customWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                        // `requestFocusNodeHref` fills the message's data bundle with the focused
                        // link's "url"; a window opened by script with no focused link yields null
                        // and is declined.
                        Message href = view.getHandler().obtainMessage();
                        view.requestFocusNodeHref(href);
                        String hrefUrl = href.getData().getString("url");
                        if (hrefUrl == null) {
                            return false;
                        }

                        // Only URLs containing one of these fragments get a window, and the same
                        // list is checked again in `shouldOverrideUrlLoading` below; the two lists
                        // must be changed together.
                        if (hrefUrl.contains("LocalODSHelperWS") ||
                                hrefUrl.contains("ODSHelperWS") ||
                                hrefUrl.contains("fund_showcase") ||
                                hrefUrl.contains("IXRIVIO/PDF") ||
                                hrefUrl.contains("en/robo") ||
                                hrefUrl.contains("tc/robo") ||
                                hrefUrl.contains("sc/robo") ||
                                hrefUrl.contains("portfolio-statement")) {
                            // This view is never added to the layout; it only catches the new
                            // window's first navigation so the URL can be handed to an external
                            // activity.
                            WebView mWindowWebView = new WebView(view.getContext());
                            mWindowWebView.setWebViewClient(new WebViewClient() {
                                @Override
                                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                    if (TextUtils.isEmpty(url)) {
                                        return true;
                                    }

                                    if (url.contains("LocalODSHelperWS") ||
                                            url.contains("ODSHelperWS") ||
                                            url.contains("fund_showcase") ||
                                            url.contains("IXRIVIO/PDF") ||
                                            url.contains("en/robo") ||
                                            url.contains("tc/robo") ||
                                            url.contains("sc/robo") ||
                                            url.contains("portfolio-statement")) {
                                        try {
                                            Intent intent = new Intent();
                                            intent.setData(Uri.parse(url));
                                            // It first asks for an explicit browser component; if
                                            // that component does not resolve on the device, it
                                            // falls back to a plain ACTION_VIEW intent.
                                            intent.setClassName("com.android.browser",
                                                    "com.android.browser.BrowserActivity");
                                            if (intent.resolveActivity(activity.getPackageManager())
                                                    == null) {
                                                intent = new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(url));
                                            }
                                            activity.startActivity(intent);
                                            return true;
                                        } catch (Exception e) {
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse(url));
                                                activity.startActivity(intent);
                                                return true;
                                            } catch (Exception ex) {
                                                return false;
                                            }
                                        }
                                    }

                                    // URLs without a listed fragment load inside the hidden window
                                    // view.
                                    return false;
                                }
                            });
                            // Passing the new view through the transport in `resultMsg` and
                            // sending it binds the view to the window request, so the request's
                            // navigation happens there.
                            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                            transport.setWebView(mWindowWebView);
                            resultMsg.sendToTarget();
                            return true;
                        }
                        return false;
                    }
                });

                customWebView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // The back key is consumed on both down and up, so the WebView never goes
                        // back in its history by itself; only ACTION_UP sends
                        // {"action":"androidBack"}, so one press produces one message.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {

                            JSONObject jsonObj = new JSONObject();
                            try {
                                jsonObj.put("action", "androidBack");
                                if (webViewCallbackContext != null && event.getAction() == KeyEvent.ACTION_UP) {
                                    webViewCallbackContext.success(jsonObj.toString());
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                if (webViewCallbackContext != null) {
                                    webViewCallbackContext.error(ex.toString());
                                }
                            }
                            return true;
                        }
                        else {
                            return false;
                        }
                    }
                });
                // Reports every touch to the idle timer callback
                customWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("action", "tap");
                            if (webViewIdleTimerCallbackContext != null) {
                                webViewIdleTimerCallbackContext.success(jsonObj.toString());
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            if (webViewIdleTimerCallbackContext != null) {
                                webViewIdleTimerCallbackContext.error(ex.toString());
                            }
                        }
                        // Returning false lets the WebView still scroll and click; because every
                        // MotionEvent reports a tap, one drag sends many messages.
                        return false;
                    }
                });
            }
        });
    }

    public class WebViewJavascriptInterface {

        private Context context;

        public WebViewJavascriptInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void receiveMessageFromJS(String msg) {
            // The message must be a JSON object: text such as "hello" or a JSON array makes `new
            // JSONObject` throw, and the exception text goes to the error callback.
            try {
                JSONObject jsonObj = new JSONObject(msg);
                if (webViewCallbackContext != null) {
                    webViewCallbackContext.success(jsonObj.toString());
                }
            } catch (JSONException ex) {
                if (webViewCallbackContext != null) {
                    webViewCallbackContext.error(ex.toString());
                }
            }
        }

    }

    @Override
    public void handleWebViewCallbackDo(CallbackContext callbackContext) {
        // `args` is ignored by the handler, so passing null is enough.
        handleWebViewCallback(null, callbackContext);
    }

    /**
     * It replaces any earlier listener, so only the last registered callback gets messages;
     * passing null stops them.
     */
    private void handleWebViewCallback(JSONArray args, CallbackContext callbackContext) {
        webViewCallbackContext = callbackContext;
    }

    private void parseWebViewCallbackUrl(String urlString) {
        // This runs before parsing so that HTML-escaped separators still split the parameters
        // instead of showing up as a key named "amp;b".
        urlString = urlString.replace("&amp;", "&");
        Uri uri = Uri.parse(urlString);
        JSONObject jsonObj = new JSONObject();
        if (uri != null) {
            // `getQueryParameterNames` throws on opaque URIs such as "mailto:x", so the
            // hierarchical check has to come first.
            if (uri.isHierarchical() && uri.getQueryParameterNames() != null && uri.getQueryParameterNames().size() > 0) {
                try {
                    for (String key : uri.getQueryParameterNames()) {
                        jsonObj.put(key, uri.getQueryParameter(key));
                    }
                    if (webViewCallbackContext != null) {
                        webViewCallbackContext.success(jsonObj.toString());
                    }
                } catch (JSONException ex) {
                    if (webViewCallbackContext != null) {
                        webViewCallbackContext.error(ex.toString());
                    }
                }
            }
        } else {
            if (webViewCallbackContext != null) {
                webViewCallbackContext.success(jsonObj.toString());
            }
        }
    }

    @Override
    public void handleWebViewIdleTimerCallbackDo(CallbackContext callbackContext) {
        handleWebViewIdleTimerCallback(null, callbackContext);
    }

    private void handleWebViewIdleTimerCallback(JSONArray args, CallbackContext callbackContext) {
        // It replaces any earlier idle-timer listener; null stops the tap messages.
        webViewIdleTimerCallbackContext = callbackContext;
    }

    @Override
    public void changeLanguageDo(String langCode, CallbackContext callbackContext) {
        JSONArray args = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("langCode", langCode);
            args.put(jsonObj);
            changeLanguage(args, callbackContext);
        } catch (JSONException ex) {
            ex.printStackTrace();
            if (callbackContext != null) {
                callbackContext.error(ex.toString());
            }
        }
    }

    /**
     * The callback is stored before the language code is read, and the reload's `onPageFinished`
     * or main-frame error resolves it.
     */
    private void changeLanguage(JSONArray args, CallbackContext callbackContext)
            throws JSONException {
        webViewChangeLangFinishLoadCallbackContext = callbackContext;
        String langCode = ((JSONObject) args.get(0)).getString("langCode");

        activity = (Activity) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .getTopActivity().get();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The current URL is rebuilt with its parameters in their original order and only
                // LanguageId's value changed: "?LanguageId=en&x=1" with "tc" becomes
                // "?LanguageId=tc&x=1". A URL without LanguageId reloads unchanged, and duplicate
                // keys collapse to their first value.
                Uri currentUri = Uri.parse(customWebView.getUrl());
                Set<String> paramNames = currentUri.getQueryParameterNames();
                Uri.Builder builder = currentUri.buildUpon();
                builder.clearQuery();
                for (String param : paramNames) {
                    builder.appendQueryParameter(param,
                            (param.equals("LanguageId") ? langCode : currentUri.getQueryParameter(param)));
                }
                builder.build();
                changeLangUrlString = builder.toString();
                // Clearing the flag is needed so that a page which failed before can resolve the
                // language callback when this load finishes.
                isWebPageError = false;
                customWebView.loadUrl(builder.toString());
            }
        });
    }

    @Override
    public void clearCacheDo(CallbackContext callbackContext) {
        clearCache(null, callbackContext);
    }

    private void clearCache(JSONArray args, CallbackContext callbackContext) {
        activity = (Activity) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .getTopActivity().get();

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // History is cleared along with the cache, so the back/forward list is emptied
                // too; `clearCache(true)` also deletes the disk cache files. Success is reported
                // after all three steps on the UI thread.
                customWebView.clearHistory();
                customWebView.clearFormData();
                customWebView.clearCache(true);
                if (callbackContext != null) {
                    callbackContext.success();
                }
            }
        });
    }

    @Override
    public void hideWebViewDo(boolean isHidden, CallbackContext callbackContext) {
        JSONArray args = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("isHidden", isHidden);
            args.put(jsonObj);
            hideWebView(args, callbackContext);
        } catch (JSONException ex) {
            ex.printStackTrace();
            if (callbackContext != null) {
                callbackContext.error(ex.toString());
            }
        }
    }

    /**
     * `isHidden` must be in args[0]; a missing key throws before any UI work is posted.
     */
    private void hideWebView(JSONArray args, CallbackContext callbackContext) throws JSONException {
        final Boolean isHidden = ((JSONObject) args.get(0)).getBoolean("isHidden");
        activity = (Activity) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .getTopActivity().get();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parentViewGroup = (ViewGroup) activity
                        .findViewById(android.R.id.content);
                // INVISIBLE keeps the view attached with its layout space and its page state,
                // unlike `closeWebView`, which removes and destroys it.
                if (isHidden) {
                    if (customWebView != null) {
                        customWebView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (customWebView != null) {
                        customWebView.setVisibility(View.VISIBLE);
                    }
                }

                // Success is reported even when no web view exists yet.
                if (callbackContext != null) {
                    callbackContext.success();
                }
            }
        });

    }

    @Override
    public void closeWebViewDo(CallbackContext callbackContext) {
        closeWebView(null, callbackContext);
    }

    /**
     * Success is reported right after the removal is posted; called off the UI thread, the
     * callback can fire before the view is actually gone.
     */
    private void closeWebView(JSONArray args, CallbackContext callbackContext) {
        closeWebViewAction();
        if (callbackContext != null) {
            callbackContext.success();
        }
    }

    private void closeWebViewAction() {
        activity = (Activity) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .getTopActivity().get();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ViewGroup parentViewGroup = (ViewGroup) activity
                        .findViewById(android.R.id.content);
                // The view is detached before `destroy`, and `isAddedWebView` is reset so that a
                // later `initWebView` attaches its new view.
                parentViewGroup.removeView(customWebView);
                if (customWebView != null) {
                    customWebView.destroy();
                }
                isAddedWebView = false;
            }
        });

    }

    @Override
    public void loadUrlDo(String urlString, CallbackContext callbackContext) {
        JSONArray args = new JSONArray();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("url", urlString);
            args.put(jsonObj);
            loadUrl(args, callbackContext);
        } catch (JSONException ex) {
            ex.printStackTrace();
            if (callbackContext != null) {
                callbackContext.error(ex.toString());
            }
        }
    }

    /**
     * The load result comes back asynchronously through `webViewLoadUrlCallbackContext` in
     * `onPageFinished` or in the error handlers.
     */
    private void loadUrl(JSONArray args, CallbackContext callbackContext) throws JSONException {
        webViewLoadUrlCallbackContext = callbackContext;
        final String urlString = ((JSONObject) args.get(0)).getString("url");
        activity = (Activity) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .getTopActivity().get();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The error flag is reset on the UI thread right before the load, so a stale error
                // from an earlier page cannot suppress this load's success callback.
                isWebPageError = false;
                customWebView.loadUrl(urlString);
            }
        });
    }
}
