/*
 * Each request builds its own OkHttp client whose whole-call timeout is timeOutTimes milliseconds.
 * Only POST sends a body, which is empty when requestData is null, and non-2xx answers reach
 * onFailed as code and body.
 */
package com.tencent.could.component.common.ai.net;

import com.tencent.could.component.common.ai.eventreport.entry.NetWorkParam;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the face SDK's HTTP component, handing on to OkHttp: sends the request on a
 * background thread and reports the body of a 2xx answer, or the failure.
 */
public class TXCHttp {
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");

    public static void sendRequest(NetWorkParam param, final IJsonDataListener listener) {
        OkHttpClient client = new OkHttpClient.Builder()
                .callTimeout(param.timeOutTimes, TimeUnit.MILLISECONDS).build();
        Request.Builder request = new Request.Builder().url(param.url);
        if (param.requestHeaders != null) {
            for (Map.Entry<?, ?> header : ((Map<?, ?>) param.requestHeaders).entrySet()) {
                request.header(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
            }
        }
        if (param.httpMethod == HttpMethod.POST) {
            request.post(RequestBody.create(JSON, param.requestData == null ? "" : param.requestData));
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                if (response.isSuccessful()) {
                    listener.onSuccess(body);
                } else {
                    listener.onFailed(response.code() + " " + body);
                }
            }
        });
    }
}
