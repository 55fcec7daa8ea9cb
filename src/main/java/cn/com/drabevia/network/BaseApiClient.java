package cn.com.drabevia.network;

import cn.com.drabevia.network.Utils.NetworkService;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends a page's HTTP request: get puts the params in the query, post sends them as JSON or as a
 * form, as the media type says. The answer, or the failure, goes to the OkHttp callback; a url
 * that can't be parsed is a failure too.
 */
public class BaseApiClient {

    public static void get(String url, Map<String, String> params, Map<String, String> headers, Callback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onFailure(null, new IOException("bad url: " + url));
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        send(new Request.Builder().url(urlBuilder.build()).get(), headers, callback);
    }

    public static void post(String url, Map<String, String> params, Map<String, String> headers, String mediaType, Callback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            callback.onFailure(null, new IOException("bad url: " + url));
            return;
        }
        RequestBody body;
        if (mediaType.contains("json")) {
            body = RequestBody.create(MediaType.parse(mediaType), JSON.toJSONString(params));
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        }
        send(new Request.Builder().url(httpUrl).post(body), headers, callback);
    }

    private static OkHttpClient sClient;

    /** Built on first use, after the handler has set the SSL pinning flag. */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = NetworkService.getHttps(null, false,
                    new OkHttpClient.Builder().addInterceptor(new RequestInterceptor()).build());
        }
        return sClient;
    }

    private static void send(Request.Builder request, Map<String, String> headers, Callback callback) {
        request.headers(NetWorkUtil.getHeaders(headers));
        client().newCall(request.build()).enqueue(callback);
    }
}
