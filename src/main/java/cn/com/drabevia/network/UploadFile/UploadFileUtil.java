/*
 * Uploads a list of local files to a URL as one multipart form POST and reports the outcome
 * through NetWorkUtil's resultCallback. multiFileUpload merges the base headers from
 * NetworkService with extra headers parsed from a header string. It then builds the body with
 * getRequestBody, which asks getMimeType for each part's content type, and enqueues the request so
 * the result arrives asynchronously. Status "1" means success and "0" means failure.
 */
package cn.com.drabevia.network.UploadFile;

import android.content.Context;

import cn.com.drabevia.network.NetWorkUtil;
import cn.com.drabevia.network.Utils.NetUtils;
import cn.com.drabevia.network.Utils.NetworkService;

import java.io.File;
import java.io.IOException;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadFileUtil {
    private final String TAG = "UploadFileUtil";

    /**
     * Looks the type up by file-name extension in the JDK's file-name map; names it does not know,
     * or names with no extension, fall back to the generic binary type.
     */
    private static String getMimeType(String fileName) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentType = fileNameMap.getContentTypeFor(fileName);
        if (contentType == null) {
            contentType = "application/octet-stream";
        }

        return contentType;
    }

    /**
     * Adds one form part per path, in list order; an empty list yields a form with no parts.
     * Whether a path exists is not checked here.
     */
    private static MultipartBody getRequestBody(List<String> uploadFilelist) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (int i = 0; i < uploadFilelist.size(); ++i) {
            File uploadFile = new File(uploadFilelist.get(i));
            String minetype = getMimeType(uploadFile.getName());
            // Field names are "file", then the index, then "1": the first path is sent as
            // "file01", the second as "file11" and the eleventh as "file101". Each part carries
            // the file's own name, not its full path.
            multipartBuilder.addFormDataPart("file" + i + "1", uploadFile.getName(), RequestBody.create(MediaType.parse(minetype), uploadFile));
        }

        return multipartBuilder.build();
    }

    /**
     * Returns two fixed relative paths in a new mutable list; nothing here checks that the files
     * exist.
     */
    public List<String> initUploadFile() {
        String fileUrl1 = "storage/emulated/0/cib/1.jpg";
        String fileUrl2 = "storage/emulated/0/cib/2.jpg";
        List<String> uploadFileList = new ArrayList<String>();
        uploadFileList.add(fileUrl1);
        uploadFileList.add(fileUrl2);
        return uploadFileList;
    }

    /**
     * The method returns as soon as the call is queued; callbackResule receives the result later
     * via NetWorkUtil.
     */
    public void multiFileUpload(final Context context, String url, List<String> uploadFileList, String headerStr, final NetWorkUtil.OnNetCallbackLisener callbackResule) {
        // A new client with 60-second connect and read timeouts is built on every call, so uploads
        // share no client state.
        OkHttpClient mOkHttpClient = (new OkHttpClient.Builder()).connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).build();
        Headers.Builder headersBuilder = new NetworkService(context).getHeaderBuilder(null);
        // The header string is parsed into a map; a null map means no extra headers, and entries
        // with a null key or value are dropped before trimming.
        Map<String, String> headersParam = NetUtils.getMap(headerStr);
        if (headersParam != null) {
            for (Map.Entry<String, String> entry : headersParam.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    String key = entry.getKey().trim();
                    String value = entry.getValue().trim();
                    // skip empty names and names or values containing NUL characters
                    if (key.length() != 0 && key.indexOf(0) == -1 && value.indexOf(0) == -1) {
                        // add keeps earlier values, so a name already set by the base headers is
                        // sent twice rather than replaced.
                        headersBuilder.add(key, value);
                    }
                }
            }
        }

        Headers headers = headersBuilder.build();
        MultipartBody requestBody = getRequestBody(uploadFileList);
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        if (headers != null) {
            requestBuilder.headers(headers);
        }

        requestBuilder.post(requestBody);
        Request request = requestBuilder.build();
        Call mCall = mOkHttpClient.newCall(request);
        new StringBuilder();
        // Both callbacks run on an OkHttp worker thread, not on the caller's thread.
        mCall.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                new StringBuilder();
                // Network failures report "0" with a fixed upload-failed message followed by the
                // exception text.
                NetWorkUtil.getInstance(context).resultCallback("0", "文件上传失败" + e.getMessage(), callbackResule);
            }

            // A successful HTTP status reports "1" with the body text; any other status reports "0".
            // A failed body read also reports "0", and then the message is null.
            public void onResponse(Call call, Response response) {
                String resultData = null;

                try {
                    resultData = response.body().string();
                    NetWorkUtil.getInstance(context).resultCallback(response.isSuccessful() ? "1" : "0", resultData, callbackResule);
                } catch (IOException e) {
                    e.printStackTrace();
                    NetWorkUtil.getInstance(context).resultCallback("0", resultData, callbackResule);
                }

            }
        });
    }
}
