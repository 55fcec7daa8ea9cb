package com.alipay.mobile.nebula.webview;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the container's web view: no engine renders here, so it keeps the history of the
 * urls the page loaded and what was last touched, and hands each load on to a plain Android
 * WebView (its view in the page).
 */
public class APWebView {
    private final List<String> history = new ArrayList<>();
    private final WebView view;
    private APHitTestResult hitTestResult;

    public APWebView(Context context) {
        view = new WebView(context);
    }

    public void loadUrl(String url) {
        history.add(url);
        if (url != null) {
            view.loadUrl(url);
        }
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        history.add(historyUrl);
        view.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /** Runs a script in the page: handed on to the web view. */
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        view.evaluateJavascript(script, resultCallback);
    }

    public String getUrl() {
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }

    public boolean canGoBack() {
        return history.size() > 1;
    }

    public void goBack() {
        if (canGoBack()) {
            history.remove(history.size() - 1);
        }
    }

    public View getView() {
        return view;
    }

    public APHitTestResult getHitTestResult() {
        return hitTestResult;
    }

    /** Whoever plays the page says what the user touched before a load. */
    public void setHitTestResult(APHitTestResult hitTestResult) {
        this.hitTestResult = hitTestResult;
    }

    public void clearCache(boolean includeDiskFiles) {
        view.clearCache(includeDiskFiles);
    }

    public void clearHistory() {
        history.subList(0, Math.max(0, history.size() - 1)).clear();
        view.clearHistory();
    }

    public void clearFormData() {
        view.clearFormData();
    }

    public void reload() {
        view.reload();
    }
}
