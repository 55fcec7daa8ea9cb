package com.alipay.mobile.nebula.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the container's web view: no engine renders here, so it keeps only the history of
 * the urls the page loaded; a plain Android WebView is its view in the page.
 */
public class APWebView {
    private final List<String> history = new ArrayList<>();
    private final WebView view;

    public APWebView(Context context) {
        view = new WebView(context);
    }

    public void loadUrl(String url) {
        history.add(url);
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
}
