package com.alipay.mobile.nebula.webview;

/** Stand-in for the container's SSL error handler: goes on with the load, or cancels it. */
public interface APSslErrorHandler {
    void proceed();

    void cancel();
}
