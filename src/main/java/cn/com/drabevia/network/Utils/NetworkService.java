package cn.com.drabevia.network.Utils;

import android.content.Context;

import cn.com.drabevia.network.NetWorkEventHandler;
import cn.com.drabevia.network.NetWorkUtil;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.OkHttpClient;

public class NetworkService {
    private final Context context;

    public NetworkService(Context context) {
        this.context = context;
    }

    /** The given headers, to which a caller adds its own. */
    public Headers.Builder getHeaderBuilder(Map<String, String> headers) {
        return NetWorkUtil.getHeaders(headers).newBuilder();
    }

    /**
     * The client for an https request: with SSL pinning on it trusts only the pinned certificates,
     * and stays as given when they can't be loaded. The app ships no client certificate, so a
     * two-way request shows none.
     */
    public static OkHttpClient getHttps(Context context, Boolean twoWayAuthenticate, OkHttpClient client) {
        if (!NetWorkEventHandler.sEnableSSLPinning) {
            return client;
        }
        try {
            return client.newBuilder().sslSocketFactory(HttpsUtils.getSSLSocketFactory(), HttpsUtils.getTrustManager()).build();
        } catch (GeneralSecurityException | IOException e) {
            return client;
        }
    }
}
