/*
 * Wraps one shared OkHttpClient to send GET, JSON POST and multipart upload requests
 * asynchronously. Each request method builds its request through buildRequest, which adds the
 * app_token header when a token is stored, and then enqueues it. Results go through
 * processResponse or requestListener, which packs the listener and outcome into a DispatchObject
 * and posts it to a main-looper DispatchHandler; the handler then calls notifyListener. The stored
 * token is read when each request is built, so it must be set before the request is made.
 * uploadLog differs: it calls its own listener directly from the OkHttp thread.
 */
package com.valtetix.remotebank.sdk.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.valtetix.remotebank.sdk.BuildConfig;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.action.LogAction;
import com.valtetix.remotebank.sdk.config.ClientCAConfig;
import com.valtetix.remotebank.sdk.util.log.LoggerHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * okhttp http 查询类
 */
public final class HttpHelper {
    public static final String TAG = "HttpHelper";
    public static final int CONNECT_TIMEOUT = 10;//连接上服务器的时间
    public static final int READ_TIMEOUT = 8;//等待服务器返回的时间
    public static final int WRITE_TIMEOUT = 8;//post提交写入参数的时间
    /**
     * The message code set by requestListener and matched by DispatchHandler; other codes go to
     * the default Handler behaviour.
     */
    public static final int MESSAGE_NOTIFY_LISTENER = 1;
    public static final int SUCCESS = 200;
    public static final int SUCCESS_ZERO = 0;
    /**
     * Built once in the constructor with the timeouts and the logging interceptor, plus the custom
     * TLS settings when a CA is configured.
     */
    public final OkHttpClient mOkHttpClient;
    public DispatchHandler mDispatchHandler;
    /**
     * Set only by the constructor when CA use is enabled and the certificate loads; the client
     * uses them only when both this field and sslSocketFactory are non-null.
     */
    public X509TrustManager trustManager = null;
    public SSLSocketFactory sslSocketFactory = null;
    /**
     * Read by buildRequest for every later request; a null or empty value means no app_token
     * header is sent.
     */
    public String app_token;

    /**
     * 添加结点 APPTOKEN
     *
     * @param appToken 结点数据
     */
    public void addAppTokenHeader(String appToken) {
        this.app_token = appToken;
    }

    /**
     * 清除请求头信息
     */
    public void clearAppTokenHeader() {
        this.app_token = null;
    }

    /**
     * Carries the listener, the response body text (null on failure) and a message (the HTTP
     * reason phrase or a short error text) from the worker thread to the main thread.
     */
    public static class DispatchObject {
        public IHelperListener listener;
        public String string;
        public String message;

        private DispatchObject(IHelperListener listener, String string, String message) {
            this.listener = listener;
            this.string = string;
            this.message = message;
        }
    }

    /**
     * Bound to the main looper, so notifyListener, and therefore every IHelperListener callback,
     * runs on the UI thread.
     */
    public static class DispatchHandler extends Handler {
        public HttpHelper mHttpHelper;

        private DispatchHandler(Looper looper, HttpHelper helper) {
            super(looper);
            mHttpHelper = helper;
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MESSAGE_NOTIFY_LISTENER) {
                if (mHttpHelper != null) {
                    mHttpHelper.notifyListener((DispatchObject) msg.obj);
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }


    public interface IHelperListener {
        /**
         * result is the response body on success and null otherwise; message holds the HTTP reason
         * phrase or an error text such as "url is empty".
         */
        void onComplete(@Nullable String result, String message);
    }

    private HttpHelper() {
        // BASIC is chosen when embed_dependencies is true and BODY otherwise, so request and
        // response bodies are logged only in the second case.
        ClientHttpLoggingInterceptor.Level mLevel = BuildConfig.embed_dependencies ? ClientHttpLoggingInterceptor.Level.BASIC : ClientHttpLoggingInterceptor.Level.BODY;
        // 构建请求
        ClientHttpLoggingInterceptor httpLoggingInterceptor = new ClientHttpLoggingInterceptor(new ClientHttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // An exception from Logger.d is caught and written with dWrite, so it is not
                // thrown out of the interceptor into the request.
                try {
                    Logger.d("Http response", message);
                } catch (Exception e) {
                    Logger.dWrite("Http response", "log fail" + e.getMessage());
                }
            }
        }).setLevel(mLevel);
        ClientCAConfig caConfig = ClientCAConfig.getInstance();
        if (caConfig.isUseCA()) {
            try {
                InputStream inputStream;

                // With no stream configured, the certificate is read from the application's
                // bundled "zx.cer" asset.
                if (caConfig.getInputStream() == null) {
                    inputStream = ApplicationMonitor.get().getApplication().getAssets().open("zx.cer");
                } else {
                    inputStream = caConfig.getInputStream();
                }
                try {
                    // The SSLContext gets this manager as its only trust manager, so server chains
                    // must lead to the loaded certificates. A GeneralSecurityException is rethrown
                    // unchecked and escapes the constructor, which makes the Holder's
                    // initialisation fail.
                    this.trustManager = caConfig.trustManagerForCertificates(inputStream);
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // trust only the certificates of the configured CA
                    sslContext.init(null, new TrustManager[]{trustManager}, null);
                    this.sslSocketFactory = sslContext.getSocketFactory();
                } catch (GeneralSecurityException e) {
                    throw new RuntimeException(e);
                }
            } catch (IOException e) {
                // If the certificate stream cannot be opened, both TLS fields stay null and the
                // client keeps OkHttp's default trust settings.
                e.printStackTrace();
            }
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)//读取超时
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)//写入超时
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)//连接超时
                .addInterceptor(httpLoggingInterceptor);
        if (sslSocketFactory != null && trustManager != null) {
            builder = builder.sslSocketFactory(sslSocketFactory, trustManager);
        }

        mOkHttpClient = builder.build();
        // Created after the client so that every later request can post its results to the main
        // looper.
        mDispatchHandler = new DispatchHandler(Looper.getMainLooper(), this);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and only once, when getInstance first touches
     * Holder.
     */
    public static class Holder {
        public static final HttpHelper INSTANCE = new HttpHelper();
    }

    public static HttpHelper getInstance() {
        return Holder.INSTANCE;
    }

    private void notifyListener(DispatchObject object) {
        IHelperListener listener = object.listener;
        // A null listener means the result is dropped without any callback.
        if (listener != null) listener.onComplete(object.string, object.message);
    }

    /**
     * Always enqueues a message, even when called on the main thread, so listeners never run
     * synchronously inside get or post, including for the empty-URL error.
     */
    private void requestListener(IHelperListener listener, @Nullable String result, String errorMessage) {
        DispatchObject object = new DispatchObject(listener, result, errorMessage);
        Message msg = mDispatchHandler.obtainMessage(MESSAGE_NOTIFY_LISTENER, object);
        mDispatchHandler.sendMessage(msg);
    }

    /**
     * An exception thrown while building or enqueuing the request, such as Request.Builder
     * rejecting a malformed URL, is reported through the listener as e.toString().
     */
    public void get(String url, final IHelperListener listener) {
        if (TextUtils.isEmpty(url)) {
            requestListener(listener, null, "url is empty");
            return;
        }
        try {

            Request request = buildRequest(url, null);
            mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    requestListener(listener, null, "http request failed");
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    processResponse(response, listener);
                }
            });
        } catch (Exception e) {
            requestListener(listener, null, e.toString());
        }
    }

    public void post(String url, JSONObject bodyParams, final IHelperListener listener) {
        if (TextUtils.isEmpty(url)) {
            requestListener(listener, null, "url is empty");
            return;
        }
        try {
            // Four fixed fields are written into the caller's own JSONObject before it is
            // serialised, replacing any values already under those keys. A null bodyParams throws
            // here and is reported through the listener as e.toString().
            bodyParams.put("vChannelType", "02");
            bodyParams.put("envType", "uat");
            bodyParams.put("productType", "01");
            bodyParams.put("handleOrg", "normal");
            Request request = buildRequest(url, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), bodyParams.toString()));
            // The URL and the full JSON body are written to the log through dWrite.
            Logger.dWrite(TAG, "url=" + url + "; body json=" + bodyParams.toString());
            mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Logger.dWrite(TAG, "HttpHelper action ->fail: " + e.toString());
                    requestListener(listener, null, "http request failed");
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    processResponse(response, listener);
                }
            });
        } catch (Exception e) {
            requestListener(listener, null, e.toString());
        }
    }

    /**
     * The string body is sent exactly as given, without the fixed fields that the JSONObject
     * overload adds.
     */
    public void post(String url, String bodyParams, final IHelperListener listener) {
        if (TextUtils.isEmpty(url)) {
            requestListener(listener, null, "url is empty");
            return;
        }
        try {
            Request request = buildRequest(url, RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), bodyParams));
            Logger.dWrite(TAG, "url=" + url + "; body json=" + bodyParams);
            mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    requestListener(listener, null, "http request failed");
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    processResponse(response, listener);
                }
            });
        } catch (Exception e) {
            requestListener(listener, null, e.toString());
        }
    }

    /**
     * There are three outcomes. A successful response with a listener and a body delivers the body
     * text and the reason phrase. A successful response with a null listener is only closed.
     * Anything else (a non-2xx status or a missing body) is closed and delivers null with the
     * reason phrase.
     */
    private void processResponse(@NonNull Response response, final IHelperListener listener) throws IOException {
        if (response.isSuccessful()) {
            if (listener == null) {
                response.close();
                return;
            }
            ResponseBody body = response.body();
            if (body != null) {
                // ResponseBody.string() reads the whole body and closes it, so this path needs no
                // separate close.
                requestListener(listener, body.string(), response.message());
                return;
            }
        }
        response.close();
        requestListener(listener, null, response.message());//请求结果处理
    }

    /**
     * The presence of a body decides the method: a null body gives a GET and any other body gives
     * a POST.
     */
    private Request buildRequest(String url, RequestBody body) {
        Request.Builder builder = new Request.Builder().url(url);
        // add app token
        if (!TextUtils.isEmpty(app_token)) {
            builder.addHeader("app_token", app_token);
        }

        if (body != null) {
            builder.post(body);
        } else {
            builder.get();
        }
        return builder.build();
    }

    /**
     * 上传文件
     *
     * @param url      接口链接
     * @param fileName 文件名称
     * @param listener 结果回调
     */
    public void uploadLog(String url, String fileName, final LogAction.LogUpLoadListener listener) {
        // Sends the log file with userId and equipmentId. onSuccess is called only on HTTP 200 and
        // onFailure otherwise, directly on the OkHttp thread rather than through the handler. A
        // request that cannot be built, such as one without a user, fails too.
        try {
            MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
            File file = new File(fileName);
            final String mimeType = FileTypeUtils.getMimeType(FileTypeUtils.getExtension(fileName));
            RequestBody fileBody = RequestBody.create(MediaType.parse(mimeType), file);
            // The user id comes from the shared session and is sent as the userId form field.
            String userid = SessionController.getSharedInstance().getUserId();
            multipartBodyBuilder.setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), fileBody)
                    .addFormDataPart("userId", userid)
                    .addFormDataPart("equipmentId", LoggerHelper.getInstance().getAndroidID())
                    .addFormDataPart("file", "multipart/form-data");
            Request request = buildRequest(url, multipartBodyBuilder.build());
            mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    listener.onFailure();
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) {
                    // Closing first does not affect code(), which comes from the status line and
                    // not from the body.
                    response.close();
                    if (response.code() == SUCCESS) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }
            });
        } catch (Exception e) {
            listener.onFailure();
        }
    }

    /**
     * Each path adds a file part named parameName and an "imagetype" text part. The parts are
     * built outside the try, so exceptions thrown there reach the caller rather than the listener.
     * An empty list makes MultipartBody.Builder.build() throw inside the try, and that error is
     * reported as e.toString().
     */
    public void uploadMultiFile(String url, String parameName, List<String> fileNameList, final IHelperListener listener) {
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        for (String fileName : fileNameList) {
            File file = new File(fileName);
            final String mimeType = FileTypeUtils.getMimeType(FileTypeUtils.getExtension(fileName));
            RequestBody fileBody = RequestBody.create(MediaType.parse(mimeType), file);
            multipartBodyBuilder.setType(MultipartBody.FORM)
                    .addFormDataPart(parameName, file.getName(), fileBody)
                    .addFormDataPart("imagetype", "multipart/form-data");
        }
        try {
            Request request = buildRequest(url, multipartBodyBuilder.build());
            mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    requestListener(listener, null, "http request failed");
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // The result is handled like the other requests: the body text on a successful
                    // response, null with the reason phrase otherwise.
                    processResponse(response, listener);
                }
            });
        } catch (Exception e) {
            requestListener(listener, null, e.toString());
        }
    }

}
