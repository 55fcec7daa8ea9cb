package com.alipay.mobile.h5container.api;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.ConsoleMessage;

import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

/** Stand-in for the container's web driver helper: the web view callbacks the container hands on. */
public interface H5WebDriverHelper {
    void doUpdateVisitedHistory(APWebView webView, String url, boolean isReload);

    void onConsoleMessage(ConsoleMessage consoleMessage);

    void onPageFinished(APWebView webView, String url);

    void onPageStarted(APWebView webView, String url, Bitmap favicon);

    void onReceivedError(APWebView webView, int errorCode, String description, String failingUrl);

    void onReceivedSslError(APWebView webView, APSslErrorHandler handler, SslError error);

    void onWebViewCreated(APWebView webView);

    void onWebViewDestroyed(APWebView webView);

    void shouldOverrideUrlLoading(APWebView webView, String url);
}
