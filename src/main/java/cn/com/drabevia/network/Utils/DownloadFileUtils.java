/*
 * Downloads files over HTTP through OkHttp and streams each body to local storage, reporting
 * progress, success or failure to an OnDownloadListener. download builds a per-request client with
 * caller-set timeouts and optional HTTPS setup, and records the call under a download id in the
 * calls map. On response it writes either to a given file path or, for a directory path, to a name
 * taken from the response headers. abort and abortAll cancel recorded calls, and a finished
 * download removes its own entry. downloadNormal writes to a caller-chosen directory and file name
 * and is never recorded.
 */
package cn.com.drabevia.network.Utils;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadFileUtils {
    /**
     * Single shared instance created lazily by get; its calls map and client field are shared by
     * every user of get.
     */
    private static DownloadFileUtils downloadUtil;
    private OkHttpClient client;
    /**
     * Recorded downloads keyed by download id; all access happens inside synchronized methods or
     * blocks on this instance.
     */
    private HashMap<String, Call> calls = new HashMap<>();

    public static DownloadFileUtils get() {
        if (downloadUtil == null) {
            downloadUtil = new DownloadFileUtils();
        }

        return downloadUtil;
    }

    private DownloadFileUtils() {
        // Used only by downloadNormal; download builds its own client per request.
        this.client = (new OkHttpClient.Builder()).connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).build();
    }

    /**
     * Returns a file name or the sentinel "-1". With Content-Disposition "attachment;
     * filename=\"a.pdf\"", the split on "; " gives two parts, and the second, stripped of
     * "filename=" and quotes, yields a.pdf. "attachment;fileName=b.zip" loses its prefix to the
     * first replace and returns b.zip. The replacements are case-sensitive. Without that header, a
     * content type produces the current time in milliseconds plus the suffix FileMimeTypeUtils
     * returns, unless that suffix is "-1".
     */
    private static String getHeaderFileName(Response response) {
        String content = response.header("Content-Disposition");
        String type = response.header("content-type");
        String fileName;
        if (!TextUtils.isEmpty(content)) {
            fileName = content.replace("attachment;fileName=", "");
            fileName = fileName.replace("filename*=utf-8", "");
            String[] split = fileName.split("; ");
            if (split.length > 1) {
                fileName = split[1].replace("filename=", "");
                fileName = fileName.replace("\"", "");
            }

            return fileName;
        } else if (!TextUtils.isEmpty(type)) {
            fileName = String.valueOf(System.currentTimeMillis());
            String suffix = FileMimeTypeUtils.getTypeFromMime(type);
            if ("-1".equals(suffix)) {
                return "-1";
            } else {
                fileName = fileName + suffix;
                return fileName;
            }
        } else {
            return "-1";
        }
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links before comparing. The trailing
     * separator keeps a sibling such as /data/dl2/x from matching the directory /data/dl, since
     * /data/dl/ is not its prefix.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }

        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * A null or empty id is ignored; download never records calls without an id.
     */
    private synchronized void removeCall(String downLoadId) {
        if (!TextUtils.isEmpty(downLoadId)) {
            this.calls.remove(downLoadId);
        }
    }

    /**
     * Cancels only a recorded call that has been queued and is not yet cancelled, then removes its
     * entry. Enqueue marks a call executed, so a call recorded but not yet queued is left alone.
     * Unknown ids do nothing.
     */
    public synchronized void abort(String downLoadId) {
        try {
            if (this.calls.containsKey(downLoadId) && this.calls.get(downLoadId) != null && this.calls.get(downLoadId).isExecuted() && !this.calls.get(downLoadId).isCanceled()) {
                this.calls.get(downLoadId).cancel();
                this.calls.remove(downLoadId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels each recorded call that is running and not cancelled, then empties the map whatever
     * the outcome, so later abort calls with those ids do nothing.
     */
    public synchronized void abortAll() {
        if (this.calls.size() > 0) {
            Iterator<String> iterator = this.calls.keySet().iterator();

            while(iterator.hasNext()) {
                try {
                    String itemId = iterator.next();
                    if (this.calls.containsKey(itemId) && this.calls.get(itemId) != null && this.calls.get(itemId).isExecuted() && !this.calls.get(itemId).isCanceled()) {
                        this.calls.get(itemId).cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.calls.clear();
        }

    }

    /**
     * connectTimeout and readTimeout are in milliseconds and are cut to whole seconds: 1500
     * becomes 1 second, and anything under 1000 becomes 0, which OkHttp treats as no timeout. A
     * saveDir ending in "/" names a directory; otherwise it names the target file.
     */
    public void download(Context context, Boolean ssl, Boolean twoWayAuthenticate, String url, final String saveDir, String headerStr, final String downLoadId, int connectTimeout, int readTimeout, final DownloadFileUtils.OnDownloadListener listener) {
        Request.Builder requestBuilder = (new Request.Builder()).url(url);
        if (!TextUtils.isEmpty(headerStr)) {
            Headers headers = NetUtils.getHeaders(headerStr);
            requestBuilder.headers(headers);
        }

        Request request = requestBuilder.build();
        OkHttpClient mClient = (new OkHttpClient.Builder()).connectTimeout((long)(connectTimeout / 1000), TimeUnit.SECONDS).readTimeout((long)(readTimeout / 1000), TimeUnit.SECONDS).build();
        // With ssl set, NetworkService.getHttps returns the client to use, given the plain client
        // and the two-way authentication flag.
        if (ssl) {
            mClient = NetworkService.getHttps(context, twoWayAuthenticate, mClient);
        }

        Call call = mClient.newCall(request);
        // Only calls with an id are recorded; a repeated id overwrites the earlier entry, which
        // can then no longer be aborted by id.
        if (!TextUtils.isEmpty(downLoadId)) {
            synchronized (this) {
                this.calls.put(downLoadId, call);
            }
        }

        call.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
                DownloadFileUtils.this.removeCall(downLoadId);

            }

            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // Only 200 and 201 count as success; any other status closes the response, drops
                // the record and fails with the server's status message.
                if (code != 200 && code != 201) {
                    Exception e = new Exception(response.message());
                    response.close();
                    DownloadFileUtils.this.removeCall(downLoadId);
                    listener.onDownloadFailed(e);
                } else {
                    InputStream is = null;
                    byte[] buf = new byte[2048];
                    String filePath;
                    if (saveDir.startsWith("file://")) {
                        filePath = saveDir.substring("file://".length());
                    } else {
                        filePath = saveDir;
                    }

                    File dir = new File(filePath);
                    File file = dir;
                    // a trailing slash means a directory; the file name then comes from the response headers
                    if (!saveDir.endsWith("/")) {
                        // Parent folders and the target file are created before writing;
                        // FileOutputStream then truncates whatever the file held.
                        File parentFile = dir.getParentFile();
                        if (!parentFile.exists()) {
                            parentFile.mkdirs();
                        }

                        if (!dir.exists()) {
                            dir.createNewFile();
                        }
                    } else {
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        filePath = DownloadFileUtils.getHeaderFileName(response);
                        if ("-1".equals(filePath)) {
                            Exception e = new Exception("获取下载类型失败");
                            response.close();
                            DownloadFileUtils.this.removeCall(downLoadId);
                            listener.onDownloadFailed(e);
                            return;
                        }

                        file = new File(dir, filePath);
                        // A header name such as "../x" resolves outside dir and is rejected before
                        // anything is written.
                        if (!DownloadFileUtils.isInsideDir(dir, file)) {
                            Exception e = new Exception("文件名无效");
                            response.close();
                            DownloadFileUtils.this.removeCall(downLoadId);
                            listener.onDownloadFailed(e);
                            return;
                        }
                    }

                    FileOutputStream fos = null;

                    try {
                        is = response.body().byteStream();
                        // Progress is the byte count over the declared length, times 100,
                        // truncated: 1024 of 4096 bytes gives 25. It is reported after every read
                        // of up to 2048 bytes, so the same value can repeat.
                        long total = response.body().contentLength();
                        fos = new FileOutputStream(file);
                        long sum = 0L;

                        int len;
                        while((len = is.read(buf)) != -1) {
                            fos.write(buf, 0, len);
                            sum += (long)len;
                            int progress = (int)((float)sum * 1.0F / (float)total * 100.0F);
                            listener.onDownloading(progress);
                            new StringBuilder();
                        }

                        fos.flush();
                        // The return still runs the finally block, which drops the record and
                        // closes both streams. An exception in the loop reports onDownloadFailed
                        // instead, possibly after some onDownloading calls and with a partly
                        // written file left behind.
                        listener.onDownloadSuccess(file);
                        return;
                    } catch (Exception e) {
                        listener.onDownloadFailed(e);
                        e.printStackTrace();
                    } finally {
                        DownloadFileUtils.this.removeCall(downLoadId);

                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException ignored) {
                        }

                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } catch (IOException ignored) {
                        }

                    }

                }
            }
        });
    }

    /**
     * Writes to destFileDir/fileName with the shared client, and the call is not recorded, so
     * abort cannot cancel it. With ssl set, the shared client field itself is replaced by the
     * HTTPS one, which later downloadNormal calls then reuse.
     */
    public void downloadNormal(Context context, Boolean ssl, Boolean twoWayAuthenticate, String url, final String destFileDir, final String fileName, final DownloadFileUtils.OnDownloadListener listener) {
        Request request = (new Request.Builder()).url(url).build();
        if (ssl) {
            this.client = NetworkService.getHttps(context, twoWayAuthenticate, this.client);
        }

        Call call = this.client.newCall(request);
        call.enqueue(new Callback() {
            public void onFailure(Call call, IOException e) {
                listener.onDownloadFailed(e);
            }

            public void onResponse(Call call, Response response) throws IOException {
                byte[] buf = new byte[2048];
                File file = new File(destFileDir);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // Missing directories are created first, and fileName is used exactly as given.
                file = new File(file, fileName);
                InputStream is = null;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    // Progress follows the same rule as in download: bytes so far over the
                    // declared length, times 100, truncated.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0L;

                    int len;
                    while((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += (long)len;
                        int progress = (int)((float)sum * 1.0F / (float)total * 100.0F);
                        listener.onDownloading(progress);
                        new StringBuilder();
                    }

                    fos.flush();
                    listener.onDownloadSuccess(file);
                } catch (Exception e) {
                    listener.onDownloadFailed(e);
                    e.printStackTrace();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException ignored) {
                    }

                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException ignored) {
                    }

                }

            }
        });
    }

    /**
     * Callbacks arrive on OkHttp's callback thread, not on the thread that started the download.
     * onDownloading receives a percentage from 0 to 100 when the length is known.
     */
    public interface OnDownloadListener {
        void onDownloadSuccess(File file);

        void onDownloading(int progress);

        void onDownloadFailed(Exception e);
    }
}
