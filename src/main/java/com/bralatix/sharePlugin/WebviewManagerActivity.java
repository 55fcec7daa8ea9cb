/*
 * Shows a second web page over the H5 container and relays messages between it and the H5 page
 * that opened it. onCreate first takes the bridge objects stored by DiyWebviewHander. It then
 * builds a vertical container on the decor view, adds the title bar, and loads the URL from the
 * intent parameters. Messages from the hosted page come through WebviewInterface into
 * nativeBroadcastInmotionPage. They are sent to the original page as a CustomEvent and answered
 * through window.<api>_JSAPI_Callback. Messages from the original page come through
 * nativeBroadcastOtherPage as window.<api>_event calls. loadUrlcallback answers the pending
 * openOtherPage call once.
 */
package com.bralatix.sharePlugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.com.drabevia.goose.views.topbar.GooseTopBarModel;
import cn.com.drabevia.goose.views.topbar.impl.GooseH5TitleViewImpl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.nebula.activity.H5BaseActivity;
import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;
import com.alipay.mobile.nebulacore.Nebula;

import java.net.URLEncoder;

public class WebviewManagerActivity extends H5BaseActivity {

    /**
     * Parameters parsed from the intent. They name the events and functions used for dispatch, and
     * the field is nulled in onDestroy.
     */
    public JSONObject mParam;
    public H5Event mH5Event;
    public H5BridgeContext mTempBridgeContent;
    /**
     * Taken from otherPageCallNative. It is the prefix for the global JavaScript functions and the
     * name given to the injected bridge object.
     */
    public String h5CallNativeApi = "";
    public WebView mWebView;
    /**
     * Set from the "id" parameter. DiyWebviewHander compares it with incoming callOtherPage ids.
     */
    public String ident;
    public ViewGroup mContentView;

    /**
     * Releases the WebView, the bridge references and the container's children. The fields are
     * nulled so that later callbacks fail into their own catch blocks.
     */
    private void dellocAll() {
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        mTempBridgeContent = null;
        mH5Event = null;
        mParam = null;
        if(mContentView != null) {
            mContentView.removeAllViews();
            mContentView = null;
        }
    }

    /**
     * The static fields are cleared right after copying, so the next openOtherPage starts fresh.
     */
    private void handleH5Bridge() {
        mH5Event = DiyWebviewHander.tempH5Event;
        mTempBridgeContent = DiyWebviewHander.tempBridgeContent;
        DiyWebviewHander.tempBridgeContent = null;
        DiyWebviewHander.tempH5Event = null;
    }

    /**
     * Both otherPageCallNative and nativeBroadcastOtherPage must be present. If either is missing,
     * or any step throws (a missing extra or url, for example), the pending call gets status "0".
     */
    private void loadWebview() {
        try {
            String params = getIntent().getStringExtra(WebviewTool.OPEN_OTHER_PAGE);
            JSONObject param = JSON.parseObject(params);
            mParam = param;
            boolean can = true;
            String otherPageCallNative = param.getString(WebviewTool.OTHER_PAGE_CALL_NATIVE);
            h5CallNativeApi = otherPageCallNative;

            String url = param.getString("url");
            String hideTopbar = "demo.html";
            if(url.contains(hideTopbar)) {
                can = false;
            }
            String nativeBroadcastOtherPage = param.getString(WebviewTool.NATIVE_BROADCAST_OTHER_PAGE);
            if(otherPageCallNative != null && nativeBroadcastOtherPage != null) {
                ident = param.getString("id");
                WebView webView = (WebView) WebviewManager.initWebview(this, otherPageCallNative, mContentView);
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // loadUrlcallback clears the bridge context after its first reply, so only
                        // the first finish or error is reported.
                        loadUrlcallback(true);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // The bridge script is injected at every page start, so each navigation
                        // gets it again.
                        WebviewManager.loadJs(view, WebviewManagerActivity.this, h5CallNativeApi);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                        // Errors on subresources are ignored; only a main-frame failure, or one
                        // without a request, counts as a failed load.
                        if (request == null || request.isForMainFrame()) {
                            loadUrlcallback(false);
                        }
                    }

                    @Override
                    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                        super.onReceivedHttpError(view, request, errorResponse);
                        if (request == null || request.isForMainFrame()) {
                            loadUrlcallback(false);
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // The default WebViewClient handling cancels the load; failure is reported
                        // as well.
                        super.onReceivedSslError(view, handler, error);
                        loadUrlcallback(false);
                    }
                });
                webView.loadUrl(url);
                mWebView = webView;
            } else {
                loadUrlcallback(false);
            }
        } catch (Exception e) {
            loadUrlcallback(false);
        }
    }

    /**
     * The top bar config is built as JSON and then parsed into GooseTopBarModel. The back button
     * does not finish the activity; it sends "back" to the hosted page's event function.
     */
    public void addHeadView() {
        // 设置header
        GooseH5TitleViewImpl titleView = new GooseH5TitleViewImpl(this);
        View views = titleView.getContentView();

        JSONObject back = new JSONObject();
        back.put("backIcon", "goose://icon-back");
        back.put("showBack", true);

        JSONObject topbar = new JSONObject();
        topbar.put("show", true);
        topbar.put("back", back);

        GooseTopBarModel topbarModel = JSON.parseObject(topbar.toJSONString(), GooseTopBarModel.class);

        titleView.setTopbar(topbarModel);

        ImageButton back_bt = views.findViewById(R.id.h5_bt_image);

        back_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nativeBroadcastOtherPage("back", null);
            }
        });

        mContentView.addView(views);
        H5TransStatusBarColorProvider provider = (H5TransStatusBarColorProvider) Nebula.getProviderManager().getProvider(H5TransStatusBarColorProvider.class.getName());
        // Used only when no H5TransStatusBarColorProvider is registered.
        int color = 0x4f000000;
        if (provider != null) {
            color = provider.getColor();
        }
        titleView.openTranslucentStatusBarSupport(color);
    }

    /**
     * Fires a CustomEvent in the original H5 page, whose name comes from the
     * nativeBroadcastInmotionPage parameter, with the data as the event detail.
     */
    public void callInmotionPage(JSONObject data, ValueCallback<String> callback) {
        try {
            String page = mParam.getString(WebviewTool.NATIVE_BROADCAST_INMOTION_PAGE);
            String param = data.toJSONString();
            try {
                param = URLEncoder.encode(param, "UTF-8");
                // URLEncoder writes spaces as '+', which decodeURIComponent would not decode, so
                // they become %20. Example: {"a":"x y"} becomes %7B%22a%22%3A%22x%20y%22%7D.
                // Quotes are encoded too, so the text cannot close the '%s' literal.
                param = param.replace("+", "%20");
            } catch(Exception e) {

            }

            String js = String.format("window.dispatchEvent(new CustomEvent(decodeURIComponent('%s'), { detail: JSON.parse(decodeURIComponent('%s')) }))", encodeUriComponent(page), param);
            mH5Event.getH5page().getWebView().evaluateJavascript(js, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers only when native_callbackId is a String. A null result is sent as {}, and errors are
     * swallowed.
     */
    public void callbackForWebview(JSONObject data, JSONObject result, ValueCallback<String> callback) {
        try {
            Object backid = data.get("native_callbackId");
            if(backid instanceof String) {
                if(result == null) {
                    result = new JSONObject();
                }
                String param = result.toJSONString();
                try {
                    param = URLEncoder.encode(param, "UTF-8");
                    param = param.replace("+", "%20");
                } catch(Exception e) {

                }
                String js = String.format("window.%s_JSAPI_Callback(decodeURIComponent('%s'),decodeURIComponent('%s'))", h5CallNativeApi, encodeUriComponent(backid.toString()), param);
                mWebView.evaluateJavascript(js, callback);
            }
        } catch(Exception e) {

        }
    }

    /**
     * Sends one reply at most, because it clears the context after replying. On failure it also
     * closes the activity after 1000 ms.
     */
    public void loadUrlcallback(boolean state) {
        if(mTempBridgeContent != null) {
            JSONObject result = new JSONObject();
            result.put("status", state ? "1" : "0");
            mTempBridgeContent.sendBridgeResult(result);
            mTempBridgeContent = null;
            if(!state) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Missing data or a missing native_function count as empty. Any method other than "back" is
     * forwarded to the original page. The callback reports status "1" in both cases.
     */
    public void nativeBroadcastInmotionPage(JSONObject data, ValueCallback<String> callback) {
        if(data == null) {
            data = new JSONObject();
        }
        String method = data.getString("native_function");
        if(method == null) {
            method = "";
        }
        JSONObject result = new JSONObject();
        result.put("status", "1");
        if ("back".equalsIgnoreCase(method)) {
            finish();
            callbackForWebview(data, result, callback);
        } else {
            callInmotionPage(data, null);
            callbackForWebview(data, result, callback);
        }
    }

    /**
     * A JSONObject is sent as URL-encoded JSON and a String is sent encoded. Any other value,
     * including null, is sent as an empty string.
     */
    public void nativeBroadcastOtherPage(Object data, ValueCallback<String> callback) {
        try {
            String page = mParam.getString(WebviewTool.NATIVE_BROADCAST_OTHER_PAGE);
            String param = "";
            if(data instanceof JSONObject)  {
                param = ((JSONObject) data).toJSONString();
                param = URLEncoder.encode(param, "UTF-8");
                param = param.replace("+", "%20");
            } else if(data instanceof String){
                param = encodeUriComponent((String) data);
            }

            String js = String.format("window.%s_event(decodeURIComponent('%s'),decodeURIComponent('%s'))", h5CallNativeApi, encodeUriComponent(page), param);
            mWebView.evaluateJavascript(js, callback);
        } catch (Exception e) {

        }
    }

    /**
     * String.valueOf turns null into "null". Example: "a b'c" becomes "a%20b%27c". The result is
     * empty if encoding throws.
     */
    private static String encodeUriComponent(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The bridge objects must be taken before loadWebview, because its load callbacks reply
        // through mTempBridgeContent. The container must exist before addHeadView and loadWebview
        // add views to it.
        handleH5Bridge();

        setMyContentViews();

        addHeadView();

        loadWebview();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup runs after super.onDestroy.
        dellocAll();
    }

    /**
     * 设置自定义容器
     */
    public void setMyContentViews() {
        // Attaches directly to the decor view with vertical orientation, so the title bar added
        // first sits above the WebView container.
        try {
            LinearLayout contentView = new LinearLayout(this);
            contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            contentView.setOrientation(LinearLayout.VERTICAL);
            ((ViewGroup) getWindow().getDecorView()).addView(contentView);
            mContentView = contentView;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
