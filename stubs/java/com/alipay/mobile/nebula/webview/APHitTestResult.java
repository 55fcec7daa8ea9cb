package com.alipay.mobile.nebula.webview;

/** Stand-in for the container's hit test result: what was touched (a WebView.HitTestResult type) and its url. */
public class APHitTestResult {
    private final int type;
    private final String extra;

    public APHitTestResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }
}
