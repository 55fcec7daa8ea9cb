/*
 * A singleton that sends form-encoded POST requests through HttpPoster to one configured server.
 * init stores the context, SSL context, server URL and timeout. Each request method builds a
 * bundle whose "method" entry names the server operation, turns it into a query string with
 * buildQuery, and posts it with the current language code. Every caller of getInstance shares
 * these settings, and init must run before the first request or serverUrl is null.
 */
package com.caldavia.soft.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.net.URLEncoder;

import javax.net.ssl.SSLContext;

public class ApiClient {
    @SuppressLint("StaticFieldLeak")
    private static final ApiClient instance = new ApiClient();
    /**
     * The context is held softly, so getContext can return null before init or after the context
     * has been reclaimed. That null is passed on to HttpPoster.
     */
    private static SoftReference contextRef;
    private String serverUrl;
    private SSLContext sslContext;
    /**
     * The server's language (0 English, 1 Traditional and 2 Simplified Chinese, as HttpPoster reads
     * it) and a 1000 ms timeout apply until setLangCode or init changes them.
     */
    private int langCode = 0;
    private int timeoutMillis = 1000;

    private ApiClient() {
    }

    public static ApiClient getInstance() {
        return instance;
    }

    private static Context getContext() {
        if (contextRef != null) {
            return (Context) contextRef.get();
        }
        return null;
    }

    // Builds a URL-encoded form body from the string values of the bundle.
    private String buildQuery(Bundle bundle) {
        StringBuilder builder = new StringBuilder();
        boolean isFirst = true;

        // Pairs are joined in the bundle's key iteration order, which need not match the order of
        // the putString calls. For example, method svGet_RSA_Key and verNo "1 2" may give
        // method=svGet_RSA_Key&verNo=1+2.
        for (String key : bundle.keySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                builder.append("&");
            }

            // getString returns null for missing or non-string values, and those are sent as
            // empty.
            String value = bundle.getString(key);
            if (value == null) {
                value = "";
            }

            try {
                builder.append(URLEncoder.encode(key, "UTF-8"));
                builder.append("=");
                builder.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return builder.toString();
    }

    public void setLangCode(int code) {
        langCode = code;
    }

    public void init(Context context, SSLContext sslContext, String serverUrl, int timeoutMillis) {
        this.contextRef = new SoftReference<>(context);
        this.sslContext = sslContext;
        this.serverUrl = serverUrl;
        this.timeoutMillis = timeoutMillis;
    }

    public void getRsaKey(String verNo, ResultCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("method", "svGet_RSA_Key");
        bundle.putString("verNo", verNo);

        HttpPoster.post(getContext(), serverUrl, buildQuery(bundle), sslContext, langCode, timeoutMillis, callback);
    }

    public void signupDevice(String customerInfo, String channel, String verNo, ResultCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("method", "svSignup_Device");
        bundle.putString("customerInfo", customerInfo);
        bundle.putString("channel", channel);
        bundle.putString("verNo", verNo);

        HttpPoster.post(getContext(), serverUrl, buildQuery(bundle), sslContext, langCode, timeoutMillis, callback);
    }

    public void sendRequest(String method, String caldaviaId, String data, String channel, String verNo, ResultCallback callback) {
        Bundle bundle = new Bundle();
        bundle.putString("method", method);
        bundle.putString("caldaviaID", caldaviaId);
        bundle.putString("data", data);
        bundle.putString("channel", channel);
        bundle.putString("verNo", verNo);

        HttpPoster.post(getContext(), serverUrl, buildQuery(bundle), sslContext, langCode, timeoutMillis, callback);
    }
}
