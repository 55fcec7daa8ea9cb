package com.alipay.mobile.nebula.webview;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the container's web view: no engine renders here, so it keeps only the history of
 * the urls the page loaded.
 */
public class APWebView {
    private final List<String> history = new ArrayList<>();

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
}
