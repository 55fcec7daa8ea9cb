/*
 * Sends a POST request and returns the outcome to a ResultCallback as a Bundle. post first
 * requires a mobile or Wi-Fi network that is connected or connecting. It then opens the
 * connection, writes the body, optionally date-checks the server certificate, and reads a 200
 * response into KEY_DATA. Failures set KEY_HTTP_ERROR to the status code, or KEY_TLS_ERROR to a
 * fixed code chosen by failure type. A finally block closes the streams, may flag a redirected
 * URL, and disconnects.
 */
package com.caldavia.soft.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.caldavia.soft.device.DeviceVerifier;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;

public class HttpPoster {
    /**
     * Posts a request and delivers the result via a {@link ResultCallback}.
     *
     * @param ctx      Current context.
     * @param url      URL to post to.
     * @param postData Data to post.
     * @param sslCtx   SSLContext; if {@code null} the platform's default TLS checks apply.
     * @param langCode Language code for the Accept-Language header.
     * @param timeout  Connect and read timeout in milliseconds.
     * @param callback Receiver of the result bundle.
     */
    public static void post(final Context ctx, String url, String postData, SSLContext sslCtx, int langCode, int timeout, ResultCallback callback) {
        Bundle bundle = new Bundle();
        boolean isNetworkActive = false;

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            int connectedCount = 0;

            NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobile != null && (mobile.getState() == NetworkInfo.State.CONNECTED || mobile.getState() == NetworkInfo.State.CONNECTING)) {
                connectedCount++;
            }

            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifi != null && (wifi.getState() == NetworkInfo.State.CONNECTED || wifi.getState() == NetworkInfo.State.CONNECTING)) {
                connectedCount++;
            }

            // One connected or connecting transport is enough: for example, mobile CONNECTING with
            // no Wi-Fi gives a count of 1. A null ConnectivityManager leaves the flag false.
            isNetworkActive = connectedCount >= 1;
        }

        // Without a network the callback gets only KEY_TLS_ERROR 2819, and no connection is
        // opened.
        if (!isNetworkActive) {
            bundle.putInt("KEY_TLS_ERROR", 2819);
            callback.onResult(bundle);
            return;
        }

        BufferedReader reader = null;
        InputStreamReader streamReader = null;
        InputStream streamIn = null;
        DataOutputStream wr = null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection)new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            // Code 1 sends zh-TW and 2 sends zh-CN; any other value, including 0 or negatives,
            // falls back to en-US.
            switch (langCode) {
                case 1: conn.setRequestProperty("Accept-Language", "zh-TW"); break;
                case 2: conn.setRequestProperty("Accept-Language", "zh-CN"); break;
                default: conn.setRequestProperty("Accept-Language", "en-US");
            }

            if (conn instanceof HttpsURLConnection) {
                if (sslCtx != null) {
                    ((HttpsURLConnection)conn).setSSLSocketFactory(sslCtx.getSocketFactory());
                }
            }

            wr = new DataOutputStream(conn.getOutputStream());
            wr.writeBytes(postData);

            // Reject an expired or not yet valid server certificate.
            if (DeviceVerifier.isTlsCheckEnabled() && conn instanceof HttpsURLConnection) {
                // Index 0 is the server's own certificate, and the rest of the chain is not
                // date-checked. A failure delivers 2817 and returns early, though the finally
                // block still runs.
                Certificate[] certChain = ((HttpsURLConnection)conn).getServerCertificates();
                try {
                    ((X509Certificate)certChain[0]).checkValidity();
                } catch (Exception e) {
                    e.printStackTrace();
                    bundle.putInt("KEY_TLS_ERROR", 2817);
                    callback.onResult(bundle);
                    return;
                }
            }

            int status = 0;
            // Only status 200 counts as success; other 2xx codes such as 204 go to the error
            // branch.
            if ((status = conn.getResponseCode()) == HttpURLConnection.HTTP_OK) {
                streamIn = conn.getInputStream();
                streamReader = new InputStreamReader(streamIn, StandardCharsets.UTF_8);
                reader = new BufferedReader(streamReader);
                StringBuilder response = new StringBuilder();
                String message = "";

                // readLine drops line terminators, so a body "a\nb" arrives as "ab" in KEY_DATA.
                while ((message = reader.readLine()) != null) {
                    response.append(message);
                }

                bundle.putByteArray("KEY_DATA", response.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                bundle.putInt("KEY_HTTP_ERROR", status);
                // A copy is delivered, so keys that the finally block adds afterwards do not reach
                // this callback.
                callback.onResult(new Bundle(bundle));
                return;
            }
        } catch (SSLException e) {
            e.printStackTrace();
            bundle.putInt("KEY_TLS_ERROR", 2817);
        } catch (ConnectException e) {
            e.printStackTrace();
            bundle.putInt("KEY_TLS_ERROR", 2816);
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            bundle.putInt("KEY_TLS_ERROR", 2818);
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putInt("KEY_TLS_ERROR", 3071);
        } finally {
            // Streams close from the outer wrapper inward, each in its own try, so one failing
            // close does not skip the rest.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (streamReader != null) {
                try {
                    streamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (streamIn != null) {
                try {
                    streamIn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (wr != null) {
                try {
                    wr.flush();
                    wr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                // A connection that ended up at another URL is reported as a TLS error.
                if (DeviceVerifier.isTlsCheckEnabled()) {
                    URL loc = conn.getURL();
                    if (loc == null || !loc.toString().equals(url)) {
                        bundle.putInt("KEY_TLS_ERROR", 2817);
                    }
                }
                conn.disconnect();
            }
        }
        // Reached after success or a caught exception. The bundle holds KEY_DATA, a KEY_TLS_ERROR
        // code, or both when the redirect check fired after a successful read.
        callback.onResult(bundle);
    }
}
