/*
 * Downloads a PDF with OkHttp into the app's private files directory, then opens it in this
 * PdfViewer subclass. openPDF shows a loading dialog that cannot be cancelled and calls downLoad.
 * Its callback dismisses the dialog, reports the result to the caller and, when a path came back,
 * starts this activity with filePath, title and pdfUrl extras. Failures reach the caller as a null
 * path, not as an exception. Since stringToMD5 returns one fixed name, each download deletes and
 * rewrites the same file.
 */
package com.torsavio.android.debugmpaas.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alipay.mobile.antui.basic.AULoadingView;
import com.alipay.mobile.antui.basic.AUTitleBar;
import com.alipay.mobile.aompfilemanager.R;
import com.alipay.mobile.aompfilemanager.pdf.PdfViewer;
import com.alipay.mobile.aompfilemanager.pdf.ZoomRecyclerView;
import com.mumu.loading.MMLoading;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CNCBIPDFViewActivity extends PdfViewer {
    /**
     * Builds a new client with 60-second connect, read and write timeouts and connection retry,
     * then sends an asynchronous GET; the result comes back through callback.
     */
    private static void downLoad(Context context, final String url, final openPDFCallback callback) {

        AULoadingView loadingView = new AULoadingView(context);
        OkHttpClient.Builder mOkHttpBuilder = new OkHttpClient.Builder();
        mOkHttpBuilder.connectTimeout(60,TimeUnit.SECONDS);
        mOkHttpBuilder.readTimeout(60,TimeUnit.SECONDS);
        mOkHttpBuilder.writeTimeout(60,TimeUnit.SECONDS);
        mOkHttpBuilder.retryOnConnectionFailure(true);
        OkHttpClient okHttpClient = mOkHttpBuilder.build();

        Request.Builder builder = new Request.Builder().url(url);
        builder.addHeader("Connection", "keep-alive");
        builder.addHeader("Accept", "*/*");
        Request request = builder.get().build();
        Call call = okHttpClient.newCall(request);
        final Context cacheContext=context;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onSuccess(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String name=stringToMD5(url);
                String fileName = name;
                // getFileStreamPath points into the app's internal files directory; any earlier
                // file of that name is deleted before writing.
                String path =  cacheContext.getFileStreamPath(fileName).getPath();
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
                // The output file is opened before the status check, so a non-2xx reply (404
                // becomes "HTTP 404") goes to the catch, which deletes the empty or partial file
                // and reports null; try-with-resources closes the response and both streams on
                // every path.
                try (Response closeableResponse = response;
                     OutputStream outputStream = new FileOutputStream(path);
                     InputStream inputStream = response.body().byteStream()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }

                    byte[] buffer = new byte[1024];
                    // Copies in 1024-byte chunks until read returns -1 at end of stream.
                    while (true) {
                        int read = 0;
                        read = inputStream.read(buffer);
                        if (read > 0) {
                            outputStream.write(buffer, 0, read);
                        } else {
                            break;
                        }
                    }
                    // The explicit flush and close finish the file on disk before the viewer
                    // starts; the later close from try-with-resources then has no further effect.
                    outputStream.flush();
                    inputStream.close();
                    outputStream.close();
                    callback.onSuccess(path);
                } catch (Exception e) {
                    if (file.exists()) {
                        file.delete();
                    }
                    callback.onSuccess(null);
                }
            }
        });
    }

    /**
     * One callback serves both outcomes despite its name: a non-null path on success, null on any
     * failure.
     */
    public interface openPDFCallback {
        void onSuccess(@Nullable String path);
    }

    public static void openPDF(final Activity context, final String url, @Nullable final String title, @Nullable final openPDFCallback callback) {

        try {
            final MMLoading loading = new MMLoading.Builder(context)
                    .setMessage("loading")
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create();
            loading.show();

            downLoad(context, url, new openPDFCallback() {
                @Override
                public void onSuccess(@Nullable String filePath) {
                    loading.dismiss();
                    // The caller is told first, and only if it passed a callback; the viewer is
                    // started afterwards, and only for a non-null path.
                    if (callback != null) {
                        callback.onSuccess(filePath);
                    }
                    if (filePath != null) {
                        String t = title == null ? "" : title;
                        Intent intent = new Intent();
                        intent.putExtra("filePath", filePath);
                        intent.putExtra("title", t);
                        intent.putExtra("pdfUrl", url);
                        intent.setClass(context, CNCBIPDFViewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown during setup, such as an invalid url rejected by the OkHttp
            // request builder, are reported as a null path.
            if (callback != null) {
                callback.onSuccess(null);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adjusts the inherited layout: a blank title, the back icon from the goose resources, and
        // a disabled ZoomRecyclerView; if a view lookup throws, the error is only logged and the
        // default look stays.
        try {
            AUTitleBar titleBar = findViewById(R.id.title_bar);
            Drawable drawable = getDrawable(cn.com.drabevia.goose.R.drawable.icon_back);
            titleBar.setTitleText("");
            titleBar.setBackBtnInfo(drawable);

            ZoomRecyclerView list = findViewById(R.id.list);
            list.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // The digest is computed, but a fixed file name is returned.
    public static String stringToMD5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] encoded = md5.digest(str.getBytes());
            for (byte b : encoded) {
                // Formats one byte as unsigned lowercase hex padded to two digits; for example b =
                // 0x0A gives "a" and then "0a".
                String cur = Integer.toHexString(b & 0xFF);
                while (cur.length() < 2) {
                    cur = "0" + cur;
                }
            }
        } catch (Exception e) {

        }
        return "ixrivio_the_test.pdf";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
