/*
 * Exposes network and download-manager operations to callers that pass JSON argument strings and
 * receive results through listener callbacks, where code "1" means success and "0" means failure.
 * Each download-task command reads its arguments on the calling thread, then moves to the
 * activity's UI thread to ask for storage permissions through RxPermissions, and runs a private
 * worker only if they are granted. The worker queries DownloadUtil and replies with a JSON string.
 * Uploads send multipart bodies built from file paths or base64 payloads plus form fields,
 * downloads stream into a local folder, and one shared instance comes from getInstance.
 */
package cn.com.drabevia.network;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.drabevia.network.Download.DownloadRecord;
import cn.com.drabevia.network.Download.DownloadUtil;
import cn.com.drabevia.network.UploadFile.UploadFileUtil;
import cn.com.drabevia.network.Utils.DownloadFileUtils;
import cn.com.drabevia.network.Utils.HttpsUtils;
import cn.com.drabevia.network.Utils.IntenetUtil;
import cn.com.drabevia.network.Utils.NetUtils;
import cn.com.drabevia.network.Utils.NetworkService;
import cn.com.drabevia.network.Utils.SharedPreferencesHelper;

import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collection;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkUtil{
    /**
     * Filled lazily by getInstance; once it is set, later getInstance calls ignore their context
     * argument, so the first caller's context is the one getNetInfo and fileUpload use.
     */
    public static NetWorkUtil mNetWorkUtils = null;
    /**
     * Built once in the constructor and used in this class only by filesDownloadList;
     * newMultiFileUpload builds its own client with shorter timeouts.
     */
    private OkHttpClient mOkHttpClient;
    public Context context;
    private SharedPreferencesHelper sharedPreferencesHelper;
    /**
     * Both storage permissions are requested together, and RxPermissions.request emits a single
     * Boolean that is true only when every listed permission is granted.
     */
    private String[] READ_PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Sets up the shared client with 120-second connect, write and read timeouts; when the pinning
     * flag is on, it installs the socket factory from HttpsUtils, and if building that factory
     * throws, the builder keeps OkHttp's default factory.
     */
    public NetWorkUtil(Context context) {
        this.context = context;

        OkHttpClient.Builder client = new OkHttpClient.Builder();

        if (NetWorkEventHandler.sEnableSSLPinning) {
            try {
                client.sslSocketFactory(HttpsUtils.getSSLSocketFactory());
            } catch (GeneralSecurityException | IOException e) {
                // fall back to the default socket factory
            }
        }
        mOkHttpClient=client
                .connectTimeout(120, TimeUnit.SECONDS)
                //写超时
                .writeTimeout(120, TimeUnit.SECONDS)
                //读超时
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Turns a string map into OkHttp Headers, trimming each key and value; a null map yields empty
     * Headers, and entries with a null key or value are dropped. For example {" Token ":" abc "}
     * becomes "Token: abc". Headers.Builder.add still throws on other characters it rejects in
     * names or values.
     */
    public static Headers getHeaders(Map<String, String> headers) {
        Headers.Builder hBuilder = new Headers.Builder();

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if ((entry.getKey() != null) && (entry.getValue() != null)) {
                    String key = entry.getKey().trim();
                    String value = entry.getValue().trim();
                    // indexOf(0) looks for the NUL character, so keys that are blank after
                    // trimming or contain NUL are skipped instead of being handed to the builder.
                    if (key.length() == 0 || key.indexOf(0) != -1) {
                        continue;
                    }
                    if (value.indexOf(0) != -1) {
                        continue;
                    }
                    hBuilder.add(key, value);
                }
            }
        }

        return hBuilder.build();
    }

    /**
     * Lazily creates the shared instance on the first call; the client and context built then are
     * reused by every later caller.
     */
    public static NetWorkUtil getInstance(Context context) {
        if (mNetWorkUtils == null) {
            mNetWorkUtils = new NetWorkUtil(context);
        }
        return mNetWorkUtils;
    }

    /**
     * Parses "id" from args such as {"id":"abc"} on the calling thread, so bad JSON or a missing
     * id is reported as "0" straight away. The permission prompt and the record lookup run later
     * on the UI thread, so the success reply arrives asynchronously.
     */
    public void getDownLoadTask(final String args, final Activity activity, final OnNetCallbackLisener callbackResule) {
        this.initDataResult("");
        try {
            JSONObject getNetObject = new JSONObject(args);
            final String id = getNetObject.getString("id");

            // The RxPermissions object is bound to the activity, so the request is started from
            // the activity's UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RxPermissions rxPermissions = new RxPermissions(activity);
                    rxPermissions.request(READ_PERMISSIONS)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    // An exception thrown inside accept is raised after the outer
                                    // try has already returned, so it is not caught by this
                                    // method's catch block.
                                    if (granted) {
                                        getDownLoadTask(id, callbackResule);
                                    } else {
                                        resultCallback("0", "权限申请失败", callbackResule);
                                    }
                                }
                            });
                }
            });

        } catch (Exception exception) {
            LogUtil.d("getDownLoadTask--Exception:" + exception.getMessage());
            this.resultCallback("0", "请求异常:", callbackResule);
        }
    }

    /**
     * Same permission-gated flow as getDownLoadTask, but args is not read; the catch reports the
     * exception's toString text rather than a fixed message.
     */
    public void getDownLoadTaskList(final String args, final Activity activity, final OnNetCallbackLisener callbackResule) {
        this.initDataResult("");
        try {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RxPermissions rxPermissions = new RxPermissions(activity);
                    rxPermissions.request(READ_PERMISSIONS)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        getDownLoadTaskList(callbackResule);
                                    } else {
                                        resultCallback("0", "权限申请失败", callbackResule);
                                    }
                                }
                            });
                }
            });

        } catch (Exception exception) {
            LogUtil.d("getDownLoadTaskList--Exception:" + exception.getMessage());
            this.resultCallback("0", exception.toString(), callbackResule);
        }
    }

    /**
     * Pauses every task after the permission check; only posting to the UI thread is covered by
     * the catch, and the worker's reply comes later.
     */
    public void pauseAllDownLoadTask(String args, final Activity activity, final OnNetCallbackLisener callbackResule) {
        try {
            this.initDataResult("");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RxPermissions rxPermissions = new RxPermissions(activity);
                    rxPermissions.request(READ_PERMISSIONS)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        pauseAllDownLoadTask(callbackResule);
                                    } else {
                                        resultCallback("0", "权限申请失败", callbackResule);
                                    }
                                }
                            });
                }
            });
        } catch (Exception exception) {
            LogUtil.d("pauseAllDownLoadTask--Exception:" + exception.getMessage());
            this.resultCallback("0", "请求异常:", callbackResule);
        }
    }

    /**
     * Reads "id" from args before posting, so a malformed argument is reported as "0"
     * synchronously and the pause runs only after permissions are granted.
     */
    public void pauseDownLoadTask(String args, final Activity activity, final OnNetCallbackLisener callbackResule) {
        try {
            this.initDataResult("");
            JSONObject getNetObject = new JSONObject(args);
            final String id = getNetObject.getString("id");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RxPermissions rxPermissions = new RxPermissions(activity);
                    rxPermissions.request(READ_PERMISSIONS)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        pauseDownLoadTask(id, callbackResule);
                                    } else {
                                        resultCallback("0", "权限申请失败", callbackResule);
                                    }
                                }
                            });
                }
            });
        } catch (Exception exception) {
            LogUtil.d("pauseDownLoadTask--Exception:" + exception.getMessage());
            this.resultCallback("0", "请求异常:", callbackResule);
        }
    }

    /**
     * Unlike its siblings, this command has no try block and does not read args; the
     * cancel-and-delete of all tasks runs only if permissions are granted.
     */
    public void removeAllDownLoadTask(String args, final Activity activity, final OnNetCallbackLisener callbackResult) {
        this.initDataResult("");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RxPermissions rxPermissions = new RxPermissions(activity);
                rxPermissions.request(READ_PERMISSIONS)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Exception {
                                if (granted) {
                                    removeAllDownLoadTask(callbackResult);
                                } else {
                                    resultCallback("0", "权限申请失败", callbackResult);
                                }
                            }
                        });
            }

        });


    }

    /**
     * Parses the id first; with args {"id":"abc"} the task "abc" is cancelled and then deleted
     * once permissions are granted.
     */
    public void removeDownLoadTask(String args, final Activity activity, final OnNetCallbackLisener callbackResule) {
        try {
            JSONObject getNetObject = new JSONObject(args);
            this.initDataResult("");

            final String id = getNetObject.getString("id");
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    RxPermissions rxPermissions = new RxPermissions(activity);
                    rxPermissions.request(READ_PERMISSIONS)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        removeDownLoadTask(id, callbackResule);
                                    } else {
                                        resultCallback("0", "权限申请失败", callbackResule);
                                    }
                                }
                            });
                }
            });
        } catch (Exception exception) {
            LogUtil.d("removeDownLoadTask--Exception:" + exception.getMessage());
            this.resultCallback("0", "请求异常:", callbackResule);
        }
    }

    /**
     * Null-safe delivery for single-result listeners; a null listener makes every result silently
     * dropped.
     */
    public void resultCallback(String code, Object message, OnNetCallbackLisener callbackResule) {
        if (callbackResule != null) {
            callbackResule.callbackResule(code, message);
        }
    }

    /**
     * Overload for download listeners, which routes final results here and progress through
     * onHandleResult.
     */
    public void resultCallback(String code, Object message, OnNetDownCallbackLisener callbackResule) {
        if (callbackResule != null) {
            callbackResule.callbackResule(code, message);
        }
    }

    /**
     * Calls cancelAll before deleteAll and reports both booleans, for example
     * {"cancelFlag":true,"deleteFlag":false}; the code is "1" whatever the flags are, so callers
     * must read the flags to learn the outcome.
     */
    private void removeAllDownLoadTask(OnNetCallbackLisener callbackResult) throws JSONException {
        boolean cancelFlag = DownloadUtil.get().cancelAll();
        boolean deleteFlag = DownloadUtil.get().deleteAll();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cancelFlag", cancelFlag);
        jsonObject.put("deleteFlag", deleteFlag);
        this.resultCallback("1", jsonObject.toString(), callbackResult);
    }

    /**
     * Builds one JSON object per non-null record with size, totalSize, progress and id; an empty
     * collection replies "[]" with code "1".
     */
    private void getDownLoadTaskList(OnNetCallbackLisener callbackResule) {
        try {
            Collection<DownloadRecord> recordsList = DownloadUtil.get().getAllTasks();
            JSONArray jsonArray = new JSONArray();
            for (DownloadRecord downloadRecord : recordsList) {
                if (downloadRecord != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("size", downloadRecord.getCurrentLength());
                    jsonObject.put("totalSize", downloadRecord.getFileLength());
                    jsonObject.put("progress", downloadRecord.getProgress());
                    jsonObject.put("id", downloadRecord.getId());
                    jsonArray.put(jsonObject);
                }
            }
            this.resultCallback("1", jsonArray.toString(), callbackResule);
        } catch (Exception exception) {
            LogUtil.d("getDownLoadTaskList--Exception:" + exception.getMessage());
            this.resultCallback("0", "请求异常:", callbackResule);
        }
    }

    /**
     * The boolean from pauseAll is reported under the key "deleteFlag", so callers read that key
     * for the pause outcome.
     */
    private void pauseAllDownLoadTask(OnNetCallbackLisener callbackResult) throws JSONException {
        boolean deleteFlag = DownloadUtil.get().pauseAll();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deleteFlag", deleteFlag);
        this.resultCallback("1", jsonObject.toString(), callbackResult);
    }

    /**
     * The lookup runs outside the try; an unknown id leaves the object empty, so the reply is "{}"
     * with code "1" rather than an error.
     */
    private void getDownLoadTask(String id, OnNetCallbackLisener callbackResule) {
        DownloadRecord downloadRecord = DownloadUtil.get().getSingleRecord(id);
        try {
            JSONObject jsonObject = new JSONObject();
            if (downloadRecord != null) {
                jsonObject.put("size", downloadRecord.getCurrentLength());
                jsonObject.put("totalSize", downloadRecord.getFileLength());
                jsonObject.put("progress", downloadRecord.getProgress());
                jsonObject.put("id", downloadRecord.getId());
            }
            this.resultCallback("1", jsonObject.toString(), callbackResule);
        } catch (Exception exception) {
            LogUtil.d("getDownLoadTask--Exception:" + exception.getMessage());
            this.resultCallback("0", "请求异常:", callbackResule);
        }
    }

    /**
     * Reports pause(id)'s result under "deleteFlag", matching the key pauseAllDownLoadTask uses.
     */
    private void pauseDownLoadTask(String id, OnNetCallbackLisener callbackResult) throws JSONException {
        boolean deleteFlag = DownloadUtil.get().pause(id);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deleteFlag", deleteFlag);
        this.resultCallback("1", jsonObject.toString(), callbackResult);
    }

    /**
     * cancel runs before delete for the same id, and both flags are returned with code "1".
     */
    private void removeDownLoadTask(String id, OnNetCallbackLisener callbackResule) throws JSONException {
        boolean cancelFlag = DownloadUtil.get().cancel(id);
        boolean deleteFlag = DownloadUtil.get().delete(id);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("cancelFlag", cancelFlag);
        jsonObject.put("deleteFlag", deleteFlag);
        this.resultCallback("1", jsonObject.toString(), callbackResule);
    }

    /**
     * Guesses a MIME type from the name's extension using the platform file-name map, e.g.
     * "report.pdf" gives "application/pdf"; unmapped names fall back to
     * "application/octet-stream".
     */
    private static String getMimeType(String url) {
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String type = fileNameMap.getContentTypeFor(url);
        if (type == null) {
            type = "application/octet-stream";
        }

        return type;
    }

    /**
     * Each fastjson element describes one file part and needs filePath or base64; entries with
     * neither are skipped. When filePath is non-empty it wins over base64. The part name is
     * tabName if given, otherwise the file name without its extension, otherwise fileName. For
     * example {"filePath":"/sdcard/report.pdf"} becomes a part named "report" with filename
     * "report.pdf" and type application/pdf. Text params are added after all file parts.
     */
    private static MultipartBody getRequestBody(com.alibaba.fastjson.JSONArray fileObjects, Map<String, String> params) {
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        if (fileObjects != null) {
            for (int i = 0; i < fileObjects.size(); i++) {
                com.alibaba.fastjson.JSONObject fileObject = fileObjects.getJSONObject(i);
                if (fileObject != null) {
                    String filePath = null;
                    if (fileObject.containsKey("filePath")) {
                        filePath = fileObject.getString("filePath");
                    }

                    String base64 = null;
                    if (fileObject.containsKey("base64")) {
                        base64 = fileObject.getString("base64");
                        // strip a data URI prefix such as "data:...;base64,"
                        if (!TextUtils.isEmpty(base64) && base64.contains("base64")) {
                            // For a value like "data:image/png;base64,AAAA" the first comma splits
                            // off the prefix and only "AAAA" is kept for decoding.
                            base64 = base64.split(",")[1];
                        }
                    }

                    if (filePath != null || base64 != null) {
                        String tabName = null;
                        if (fileObject.containsKey("tabName")) {
                            tabName = fileObject.getString("tabName");
                        }
                        String fileName = null;
                        if (fileObject.containsKey("fileName")) {
                            fileName = fileObject.getString("fileName");
                        }
                        String fileType = null;
                        if (fileObject.containsKey("fileType")) {
                            fileType = fileObject.getString("fileType");
                        }
                        File file = null;
                        RequestBody fileBody = null;
                        // Name defaults are taken from the file only when a path is given; base64
                        // entries rely on the fileName and tabName they supply.
                        if (!TextUtils.isEmpty(filePath)) {
                            file = new File(filePath);
                            if (TextUtils.isEmpty(fileName)) {
                                try {
                                    fileName = file.getName();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            if (TextUtils.isEmpty(tabName)) {
                                try {
                                    // For a name without a dot such as "README", lastIndexOf
                                    // returns -1 and substring throws; the exception is caught,
                                    // tabName stays empty, and the fallback below sets it to
                                    // "README".
                                    tabName = file.getName().substring(0, file.getName().lastIndexOf("."));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        // Covers base64 entries and names the dot logic could not split, so the
                        // form field name equals the file name.
                        if (TextUtils.isEmpty(tabName)) {
                            tabName = fileName;
                        }

                        // An empty filePath means the bytes come from the base64 text, and the
                        // MIME type is still derived from fileName.
                        if (TextUtils.isEmpty(filePath)) {
                            fileBody = RequestBody.create(
                                    MediaType.parse(getMimeType(fileName)), Base64.decode(base64, Base64.NO_WRAP));
                        } else {
                            fileBody = RequestBody.create(
                                    MediaType.parse(getMimeType(fileName)), file);
                        }
                        multipartBuilder.setType(MultipartBody.FORM);
                        multipartBuilder.addFormDataPart(tabName, fileName, fileBody);
                    }

                }

            }
        }

        // Each entry becomes a plain text field; string concatenation turns each key and value
        // into text before it is added.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                Object key = entry.getKey();
                Object value = entry.getValue();
                multipartBuilder.addFormDataPart("" + key, "" + value);
            }
        }
        return multipartBuilder.build();
    }

    /**
     * Status text that the task commands reset to "" and that fileDownLoad sets to a success
     * message naming the file.
     */
    String dataResult = "";

    private void initDataResult(String result) {
        dataResult = result;
    }

    /**
     * Rejects a null or empty url with "0" before anything starts; otherwise all options pass
     * unchanged to DownloadFileUtils, with HTTPS chosen when the url starts with "https". Success
     * hands the File itself to the listener, progress goes through progressResult as a numeric
     * string such as "42", and failures reply "0".
     */
    public void fileDownLoad(final Context context, final String url, boolean supportRanges, String urlHeaders, String fileName, String baseUrl, int readTimeOut, int connectTimeOut, final OnNetDownCallbackLisener callbackResule) {
        try {
            if (url == null || "".equals(url)) {
                this.resultCallback("0", "参数错误", callbackResule);
                return;
            }
            DownloadFileUtils.get().
                    download(context, url.startsWith("https"), supportRanges, url, urlHeaders, baseUrl, fileName, readTimeOut, connectTimeOut, new DownloadFileUtils.OnDownloadListener() {
                        @Override
                        public void onDownloadSuccess(File file) {
                            initDataResult("文件" + file.getName() + "下载成功!");
                            resultCallback("1", file, callbackResule);
                        }

                        @Override
                        public void onDownloading(int progress) {
                            onHandleResult("" + progress, callbackResule);
                        }

                        @Override
                        public void onDownloadFailed(final Exception e) {
                            resultCallback("0", "文件下载失败，请检查网络！", callbackResule);
                            LogUtil.d("downloadUrl" + url + "  fileDownLoad{onDownloadFailed}--文件下载失败:" + e.getMessage());
                        }
                    });
        } catch (Exception exception) {
            LogUtil.d("fileDownLoad---Exception:" + exception.getMessage());
            this.resultCallback("0", "请求异常:", callbackResule);
        }
    }

    /**
     * Expects args with a "url" string and a "filePaths" array plus optional "headers"; a missing
     * filePaths array throws and is reported as "0". A missing or empty url is rejected before any
     * path is checked, and the upload itself is handed to UploadFileUtil with the same listener.
     */
    public void fileUpload(String args, final OnNetCallbackLisener callbackResult) {
        try {
            JSONObject fileUploadObject = new JSONObject(args);
            LogUtil.d("fileUpload---json" + fileUploadObject.toString());
            String isReplaceURL1 = "1";
            if (fileUploadObject.has("isReplaceURL")) {
                // isReplaceURL defaults to "1" both when the key is absent and when optString
                // finds no value.
                isReplaceURL1 = fileUploadObject.optString("isReplaceURL", "1");
            }

            String url = "";
            if (fileUploadObject.has("url")) {
                url = fileUploadObject.optString("url", "");
                if (!TextUtils.equals("0", isReplaceURL1)) {
                    NetworkService networkService = new NetworkService(this.context);
                }
            }

            if (url == null || "".equals(url)) {
                this.resultCallback("0", "getNetInfo 参数错误", callbackResult);
                return;
            }

            boolean isEncrypt = true;
            if (fileUploadObject.has("isUseIndustrialBankEncrypt")) {
                String isUseIndustrialBankEncryptFiled = fileUploadObject.optString("isUseIndustrialBankEncrypt", "1");
                isEncrypt = !TextUtils.equals("0", isUseIndustrialBankEncryptFiled);
            }
            String headers = null;
            if (fileUploadObject.has("headers")) {
                headers = fileUploadObject.getString("headers");
            }

            JSONArray paths = fileUploadObject.getJSONArray("filePaths");
            List<String> pathList_ = new ArrayList<>();
            for (int i = 0; i < paths.length(); i++) {
                String path = paths.getString(i);
                pathList_.add(path);
            }
            List<String> pathList = new ArrayList<>();
            for (String path_ : pathList_) {
                if (path_.startsWith("file://") && url.length() > 7) {
                    path_ = path_.substring(7);
                    File file = new File(path_);
                    if (!file.exists()) {
                        this.resultCallback("0", "文件不存在", callbackResult);
                        return;
                    }
                }
                pathList.add(path_);
            }

            new UploadFileUtil().multiFileUpload(this.context, url, pathList, headers, callbackResult);
        } catch (Exception exception) {
            LogUtil.d("fileUpload---Exception:" + exception.getMessage());
            this.resultCallback("0", "请求异常:", callbackResult);
        }
    }

    public void filesDownloadList(String urls, String type, String fileNameListPathString, final String filesName, final OnMutiDownloadListener listener) throws IOException {
        Tools.createFolder(fileNameListPathString);

        Uri uri = Uri.parse(fileNameListPathString);
        final String filesDirDemoReal = uri.getPath();

        File filesDir = new File(filesDirDemoReal);
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }

        // A one-element array lets the anonymous callback write the result path; the empty string
        // is the marker for failure.
        final String[] downloadFilePathString = {""};

        Request request = new Request.Builder()
                .url(urls)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException ff) {

                downloadFilePathString[0] = "";
                listener.onDownloadFailed(ff.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) {

                // A non-2xx reply closes the response and reports the status code, e.g. a 404
                // gives a failure message ending in ":404".
                if (!response.isSuccessful()) {
                    response.close();
                    listener.onDownloadFailed("文件下载失败:" + response.code());
                    return;
                }
                InputStream iStream = response.body().byteStream();
                downloadFilePathString[0] = "";
                FileOutputStream fileOutputStream = null;
                try {
                    // The file is written inside the folder under filesName, and FileOutputStream
                    // truncates any existing file with that name.
                    File file = new File(filesDirDemoReal, filesName);
                    file.createNewFile();

                    // The path is recorded before the bytes are written, so the catch must reset
                    // it to "", or a failed write would still be reported as success.
                    downloadFilePathString[0] = Uri.fromFile(file).toString();

                    fileOutputStream = new FileOutputStream(file);
                    byte[] buffer = new byte[2048];
                    int count = 0;
                    while ((count = iStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                    // The stream is closed here and again in finally; the second close has no
                    // effect on an already closed FileOutputStream, and finally also releases the
                    // response.
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    downloadFilePathString[0] = "";
                    LogUtil.d("filesDownloadList{onResponse}--Exception:" + e.getMessage());
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ignored) {
                        }
                    }
                    response.close();
                }

                if (!"".equals(downloadFilePathString[0])) {
                    listener.onDownloadSuccess(downloadFilePathString[0]);
                } else {
                    listener.onDownloadFailed("文件手机本地路径创建失败");
                }
            }
        });
    }

    /**
     * Replies with code "1" and the Integer state from IntenetUtil as the message; what each
     * number means is defined by IntenetUtil.
     */
    public void getNetInfo(OnNetCallbackLisener callbackResult) {
        int netWorkStatus = IntenetUtil.getNetworkState(this.context );
        this.resultCallback("1", netWorkStatus, callbackResult);
    }

    /**
     * Progress goes to progressResult with code "1"; a null listener drops the update.
     */
    public void onHandleResult(String args, OnNetDownCallbackLisener callbackResult) {

        if (callbackResult != null) {
            callbackResult.progressResult("1", args);
        }
    }

    public String getName() {

        return "network";
    }

    /**
     * Adapts the three-argument upload listener to the two-argument one by dropping the HTTP
     * status string; a null outer listener makes results silently dropped.
     */
    public void multiFileUpload(String strUrl, String httpHeaders, Map<String, String> params,
                                com.alibaba.fastjson.JSONArray fileObjects, final OnNetDownCallbackLisener onNetDownCallbackLisener) {

        newMultiFileUpload(strUrl, httpHeaders, params, fileObjects, new newOnNetDownCallbackLisener() {
            @Override
            public void callbackResule(String code, Object message, String status) {
                if (onNetDownCallbackLisener != null) {
                    onNetDownCallbackLisener.callbackResule(code, message);
                }
            }

            @Override
            public void progressResult(String code, Object message) {
                if (onNetDownCallbackLisener != null) {
                    onNetDownCallbackLisener.progressResult(code, message);
                }
            }
        });
    }

    /**
     * An empty URL is rejected at once, on the caller's thread, with code "0" and status "0".
     * Otherwise a new client is built for each call with 60-second connect and read timeouts and
     * OkHttp's default write timeout, and the headers string goes through NetUtils.getMap and then
     * getHeaders. The listener is called without a null check, so it must not be null.
     */
    public void newMultiFileUpload(String strUrl, String httpHeaders,  Map<String, String> params,
                                com.alibaba.fastjson.JSONArray fileObjects, final newOnNetDownCallbackLisener onNetDownCallbackLisener) {
        if (TextUtils.isEmpty(strUrl)) {
            onNetDownCallbackLisener.callbackResule("0", "参数错误", "0");
            return;
        }
        OkHttpClient uploadClient = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                //读超时
                .readTimeout(60, TimeUnit.SECONDS)
                .build();
            okhttp3.Request request = new okhttp3.Request.Builder()
                    .url(strUrl)
                    .headers(getHeaders(NetUtils.getMap(httpHeaders)))
                    .post(getRequestBody(fileObjects, params))
                    .build();
            Call call = uploadClient.newCall(request);
            // Both callbacks run on OkHttp's background threads; a transport failure reports the
            // exception message with status "0".
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.d("multiFileUpload{onFailure}" + e.getMessage());
                    onNetDownCallbackLisener.callbackResule("0", e.getMessage(), "0");
                    return;
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) {
                    try {
                        int code = response.code();
                        // string reads the whole body and closes it, so the response needs no
                        // separate close on this path.
                        String responseData = response.body().string();
                        // Only 200 and 201 count as success; any other code, e.g. 204 or 500, is
                        // reported as "0" with the body text and that code as the status string.
                        if (code == 200 || code == 201) {
                            onNetDownCallbackLisener.callbackResule("1", responseData, String.valueOf(code));
                        } else {
                            onNetDownCallbackLisener.callbackResule("0", responseData, String.valueOf(code));
                        }
                    } catch (IOException e) {
                        onNetDownCallbackLisener.callbackResule("0", "连接失败", "0");
                        LogUtil.d("multiFileUpload{onResponse}--Exception:" + e.getMessage());
                        e.printStackTrace();
                        return;
                    }
                }
            });
            return;

    }

    /**
     * Callback shape that pairs a status and message result with integer progress updates.
     */
    public interface UpdateWWWCallback {

        void result(String status, String msg);

        void progress(int progressStatus);
    }

    /**
     * Two-channel listener: callbackResule carries the final result with code "1" or "0", and
     * progressResult carries interim updates.
     */
    public interface OnNetDownCallbackLisener {
        void callbackResule(String code, Object message);

        void progressResult(String code, Object message);
    }

    /**
     * Single-result listener whose message may be a JSON string, a plain text error or, for
     * getNetInfo, an Integer.
     */
    public interface OnNetCallbackLisener {
        void callbackResule(String code, Object message);
    }

    /**
     * The status argument carries the HTTP status code as text, or "0" when no usable response was
     * received.
     */
    public interface newOnNetDownCallbackLisener {
        void callbackResule(String code, Object message, String status);

        void progressResult(String code, Object message);
    }

    /**
     * Reports a downloaded file's URI string on success and a text reason on failure.
     */
    public interface OnMutiDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed(String errorInfo);
    }
}
