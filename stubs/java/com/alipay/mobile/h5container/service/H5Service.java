package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.ConsoleMessage;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.api.H5WebDriverHelper;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.util.Stack;

/**
 * Stand-in for the H5 container service: opens pages (a container activity a session) and knows
 * the open sessions and the top page. Its web driver helper gets the pages' web view callbacks; the
 * container's own one cancels a load on an SSL error, as a web view does, and does nothing else.
 */
public class H5Service {
    private final Stack<H5Session> sessions = new Stack<>();
    private H5WebDriverHelper webDriverHelper = new H5WebDriverHelper() {
        public void doUpdateVisitedHistory(APWebView webView, String url, boolean isReload) { }

        public void onConsoleMessage(ConsoleMessage consoleMessage) { }

        public void onPageFinished(APWebView webView, String url) { }

        public void onPageStarted(APWebView webView, String url, Bitmap favicon) { }

        public void onReceivedError(APWebView webView, int errorCode, String description, String failingUrl) { }

        public void onReceivedSslError(APWebView webView, APSslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        public void onWebViewCreated(APWebView webView) { }

        public void onWebViewDestroyed(APWebView webView) { }

        public void shouldOverrideUrlLoading(APWebView webView, String url) { }
    };

    public H5Page createPage(Activity activity, H5Bundle bundle) {
        return new H5Page(activity, bundle.getParams());
    }

    public void startPage(MicroApplication app, H5Bundle bundle) {
        Intent intent = new Intent(LauncherApplicationAgent.getInstance().getApplicationContext(), H5Activity.class);
        intent.putExtras(bundle.getParams());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LauncherApplicationAgent.getInstance().getApplicationContext().startActivity(intent);
    }

    public Stack<H5Session> getSessions() {
        return sessions;
    }

    public H5Page getTopH5Page() {
        for (int i = sessions.size() - 1; i >= 0; i--) {
            if (!sessions.get(i).getPages().isEmpty()) {
                return sessions.get(i).getPages().peek();
            }
        }
        return null;
    }

    public H5WebDriverHelper getWebDriverHelper() {
        return webDriverHelper;
    }

    public void setWebDriverHelper(H5WebDriverHelper helper) {
        webDriverHelper = helper;
    }
}
