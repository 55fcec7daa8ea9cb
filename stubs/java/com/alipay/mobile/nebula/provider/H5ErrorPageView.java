package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;

/** Stand-in for the container's error page provider: shows its own page when a load fails. */
public interface H5ErrorPageView {
    boolean enableShowErrorPage();

    void errorPageCallback(H5Page h5Page, APWebView webView, String errorCode, int scene, String type, String errorDescription);
}
