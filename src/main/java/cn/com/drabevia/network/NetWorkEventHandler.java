/*
 * Serves three H5 bridge actions: file upload, file download and a generic HTTP request
 * ("AGRequest"). For upload and download, handleEvent first asks for the storage permissions on
 * the UI thread, and only when they are granted does dealEvent run on a new worker thread and
 * dispatch to uploadFiles or downloadFile. A download also stores the top H5 page's bridge in
 * mBridge before the permission request, and its progress callback later uses that bridge to push
 * progress to the page. AGRequest skips the permission step and sends its reply through an OkHttp
 * callback. Failed transfers are logged to MPLogger, and every outcome goes back to the page
 * through sendBridgeResult.
 */
package cn.com.drabevia.network;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;
import cn.com.drabevia.network.Utils.NetUtils;
import cn.com.drabevia.network.jsapiparam.AGRequestParams;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.service.H5Service;
import com.mpaas.mas.adapter.api.MPLogger;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

public class NetWorkEventHandler implements GooseH5EventHandler {

    private static final String UPLOAD_FILE_ACTION = "uploadFiles";
    static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * The field is static, so each constructor call overwrites the value for every instance.
     */
    public static boolean sEnableSSLPinning = false;

    /**
     * Warms the NetWorkUtil singleton on a background thread with the application context, so the
     * first call is not made on the caller's thread.
     */
    public NetWorkEventHandler(boolean enableSSLPinning) {
        sEnableSSLPinning = enableSSLPinning;
        new Thread() {
            @Override
            public void run() {
                NetWorkUtil.getInstance(LauncherApplicationAgent.getInstance().getApplicationContext());
            }
        }.start();
    }

    /**
     * RxPermissions is created and subscribed on the UI thread. It emits a single Boolean that is
     * true only if both storage permissions are granted. The transfer then runs on a fresh thread
     * because dealEvent does blocking network and file work. On denial the page gets statusCode -1
     * and dealEvent never runs.
     */
    private void applyPermissons(final H5Event event, final H5BridgeContext context) {
        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new RxPermissions(context.getActivity()).request(PERMISSIONS).subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean granted) throws Exception {
                        if (granted) {
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    dealEvent(event, context);
                                }
                            }.start();
                        } else {
                            PublicEventHandlerResult.resultError(context, -1, "You cant access to Document scan,as Camera permission is not enable", null);
                        }
                    }
                });
            }
        });
    }


    /**
     * Called only after permission is granted. Any action other than upload or download, AGRequest
     * included, is ignored here, and no bridge result is sent.
     */
    public void dealEvent(H5Event event, H5BridgeContext callbackContext) {
        String action = event.getAction();
        JSONObject param = event.getParam();
        if (UPLOAD_FILE_ACTION.equals(action)) {
            uploadFiles(callbackContext, param);
        } else if (DOWNLOAD_FILE_ACTION.equals(action)) {
            downloadFile(callbackContext, param);
        }
    }

    /**
     * "url" is required. "files", "headers" and "params" are optional and are passed as null when
     * absent, with the params string converted to a map by NetUtils.getMap.
     */
    private void uploadFiles(final H5BridgeContext callbackContext, final JSONObject sourdata) {
        String url = null;
        if (sourdata.containsKey("url")) {
            url = sourdata.getString("url");
        }
        // An empty URL is logged and rejected before any network work starts, and the early return
        // keeps NetWorkUtil from ever seeing it.
        if (TextUtils.isEmpty(url)) {
            JSONObject springLog = new JSONObject();
            springLog.put("statusCode", 0);
            springLog.put("msg", "url is null");
            infoDataFail(springLog, sourdata, false);
            PublicEventHandlerResult.resultError(callbackContext, "url is null");
            return;
        }
        JSONArray files = null;
        if (sourdata.containsKey("files")) {
            files = sourdata.getJSONArray("files");
        }
        String headers = null;
        if (sourdata.containsKey("headers")) {
            headers = sourdata.getString("headers");
        }
        String param = null;
        if (sourdata.containsKey("params")) {
            param = sourdata.getString("params");
        }
        NetWorkUtil.getInstance(callbackContext.getActivity()).newMultiFileUpload(url, headers, NetUtils.getMap(param), files, new NetWorkUtil.newOnNetDownCallbackLisener() {
            @Override
            public void callbackResule(String status, Object data,String httpCode) {
                // Status "1" means success, and the reply then reports statusCode 1 with httpcode
                // fixed at "200". Any other status reports statusCode 0 and forwards the httpCode
                // given by NetWorkUtil.
                if ("1".equals(status)) {
                    JSONObject jsonObjectLog = new JSONObject();
                    getData(data, jsonObjectLog);
                    resultSuccess(callbackContext, 1, "", jsonObjectLog);
                } else {
                    JSONObject jsonObjectLog = new JSONObject();
                    getData(data, jsonObjectLog);
                    infoDataFail(jsonObjectLog, sourdata, false);
                    resultError(callbackContext, 0, "上传失败", jsonObjectLog,httpCode);
                }
            }

            // Upload progress is dropped, so the page only learns the final outcome.
            @Override
            public void progressResult(String status, Object data) {

            }

        });
    }

    private static final String DOWNLOAD_FILE_ACTION = "downloadFile";
    /**
     * Written in handleEvent on each download request and read by downloadFile. A later request
     * replaces it, which is why downloadFile copies it into a final local.
     */
    private H5Bridge mBridge = null;

    /**
     * The download URL is read from "source", not "url". A progress flag without a callback name
     * is rejected up front, because otherwise the progress updates would have no page function to
     * go to.
     */
    private void downloadFile(final H5BridgeContext callbackContext, final JSONObject sourdata) {
        String url = null;
        if (sourdata.containsKey("source")) {
            url = sourdata.getString("source");
        }
        if (TextUtils.isEmpty(url)) {
            JSONObject springLog = new JSONObject();
            springLog.put("statusCode", 0);
            springLog.put("msg", "url is null");
            infoDataFail(springLog, sourdata, true);
            PublicEventHandlerResult.resultError(callbackContext, "url is null");
            return;
        }
        boolean needProgress = false;
        if (sourdata.containsKey("needProgress")) {
            needProgress = sourdata.getBoolean("needProgress");
        }
        String progressMethod = null;
        if (sourdata.containsKey("progressCallback")) {
            progressMethod = sourdata.getString("progressCallback");
        }
        if (needProgress && TextUtils.isEmpty(progressMethod)) {
            JSONObject springLog = new JSONObject();
            springLog.put("statusCode", 0);
            springLog.put("msg", "you need give a progressMethod to get the progress of download");
            infoDataFail(springLog, sourdata, true);
            PublicEventHandlerResult.resultError(callbackContext, "you need give a progressMethod to get the progress of download");
            return;
        }
        String path = null;
        if (sourdata.containsKey("target")) {
            path = sourdata.getString("target");
        }
        // The page gives its timeouts in seconds and they are converted to milliseconds:
        // readTimeout 30 becomes 30000. The default of 60000 means 60 seconds.
        int read = 60000;
        if (sourdata.containsKey("readTimeout")) {
            read = sourdata.getInteger("readTimeout") * 1000;
        }
        int connect = 60000;
        if (sourdata.containsKey("connectTimeout")) {
            connect = sourdata.getInteger("connectTimeout") * 1000;
        }
        // With no "target", files go to the app's internal files directory under "download". The
        // external storage path is used only if reading the activity's files directory throws.
        if (TextUtils.isEmpty(path)) {
            try {
                path = callbackContext.getActivity().getFilesDir().getAbsolutePath() + File.separator + "download";
            } catch (Exception e) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "files" + File.separator + "download";
            }
        }
        String headers = null;
        if (sourdata.containsKey("headers")) {
            headers = sourdata.getString("headers");
        }
        String downloadID = null;
        if (sourdata.containsKey("downloadID")) {
            downloadID = sourdata.getString("downloadID");
        }
        // These final copies are captured by the anonymous callback. Because the bridge is copied
        // now, a later download that replaces mBridge does not redirect this download's progress.
        final String finalDownloadID = downloadID;
        final H5Bridge finalBridge = mBridge;
        final boolean finalNeedProgress = needProgress;
        final String finalProgressCallback = progressMethod;
        NetWorkUtil.getInstance(callbackContext.getActivity()).fileDownLoad(callbackContext.getActivity(),
                url, false, path, downloadID, headers, connect, read, new NetWorkUtil.OnNetDownCallbackLisener() {
                    @Override
                    public void callbackResule(String status, Object data) {
                        // Success needs status "1" and a File result. A "1" whose data is not a
                        // File falls through to the failure branch.
                        if ("1".equals(status) && data != null && data instanceof File) {
                            JSONObject jsonObjectLog = new JSONObject();
                            File f = (File) data;
                            jsonObjectLog.put("filePath", f.getAbsolutePath());
                            jsonObjectLog.put("fileName", f.getName());
                            PublicEventHandlerResult.resultSuccess(callbackContext, "complete", jsonObjectLog);
                        } else {
                            JSONObject jsonObjectLog = new JSONObject();
                            getData(data, jsonObjectLog);
                            infoDataFail(jsonObjectLog, sourdata, true);
                            PublicEventHandlerResult.resultError(callbackContext, "下载失败", jsonObjectLog);
                        }
                    }


                    @Override
                    public void progressResult(String status, Object data) {
                        // Progress goes to the page function named by "progressCallback", tagged
                        // with the downloadID, so the page can tell concurrent downloads apart.
                        // The data's string form must parse as an int.
                        if (finalBridge != null && finalNeedProgress) {
                            JSONObject jsonObjectLog = new JSONObject();
                            jsonObjectLog.put("downloadID", finalDownloadID);
                            jsonObjectLog.put("progress", Integer.parseInt(data.toString()));
                            finalBridge.sendDataWarpToWeb(finalProgressCallback, jsonObjectLog, null);
                        }
                    }
                });
    }

    /**
     * Puts the raw response under "response". A non-empty string is parsed as a JSON object when
     * possible: the text {"a":1} is stored as an object, while the text abc makes the parse throw
     * and is stored as the raw string. An empty string stores null, and other types are stored
     * unchanged.
     */
    private void getData(Object data, JSONObject jsonObjectLog) {
        if (data instanceof String) {
            String str = (String) data;
            if (!TextUtils.isEmpty(str)) {
                try {
                    jsonObjectLog.put("response", JSON.parseObject(str));
                } catch (Exception e) {
                    jsonObjectLog.put("response", data);
                }
            } else {
                jsonObjectLog.put("response", null);
            }
        } else {
            jsonObjectLog.put("response", data);
        }
    }

    // Reports a failed transfer to the mPaaS event log
    private static void infoDataFail(JSONObject jsonObjectLog, JSONObject sourdata, boolean isD) {
        // isD selects the download or the upload label, which serves as both the event id and the
        // action passed to MPLogger.
        String action = isD ? "downloadFile" : "uploadFiles";
        try {
            Map<String, String> springLog = new HashMap<String, String>();
            if (sourdata != null) {
                // Both keys are read whatever the direction. A download's address is under
                // "source" and an upload's under "url", so normally only one of them is present.
                String source = sourdata.getString("source");
                if (source != null) springLog.put("info_source", source);
                String url = sourdata.getString("url");
                if (url != null) springLog.put("info_url", url);
            }
            if (jsonObjectLog != null) {
                // These keys exist only in the objects built by the validation checks. Objects
                // filled by getData hold just "response", so callback failures log only the info_
                // fields.
                String statusCode = jsonObjectLog.getString("statusCode");
                if (statusCode != null) springLog.put("statusCode", statusCode);
                String msg = jsonObjectLog.getString("msg");
                if (msg != null) springLog.put("msg", msg);
            }

            // Any exception in logging is swallowed, so a logging error never stops the error
            // result from reaching the page.
            MPLogger.event(isD ? DOWNLOAD_FILE_ACTION : UPLOAD_FILE_ACTION, action, springLog);
        } catch (Exception e) {
        }
    }


    /**
     * statusCode and msg are always sent. httpcode and data are added only when they are non-null.
     */
    public static void resultError(H5BridgeContext callbackContext, int statusCode, String ErrorMessage, JSONObject jsonObjectLog, String httpCode) {
        JSONObject result = new JSONObject();
        result.put("statusCode", statusCode);
        if (httpCode != null) {
            result.put("httpcode", httpCode);
        }
        result.put("msg", ErrorMessage);
        if (jsonObjectLog != null) {
            result.put("data", jsonObjectLog);
        }
        callbackContext.sendBridgeResult(result);
    }

    /**
     * httpcode is always "200" here, whatever the server answered.
     */
    public static void resultSuccess(H5BridgeContext callbackContext, int statusCode, String ErrorMessage, JSONObject jsonObjectLog) {
        JSONObject result = new JSONObject();
        result.put("statusCode", statusCode);
        result.put("httpcode", "200");
        result.put("msg", ErrorMessage);
        if (jsonObjectLog != null) {
            result.put("data", jsonObjectLog);

        }
        callbackContext.sendBridgeResult(result);
    }

    /**
     * Returns one size string per array element, in bytes. A null element, or one with neither
     * "filePath" nor "base64", gives "0". A file path takes priority and uses File.length, which
     * is 0 for a missing file. Otherwise the decoded Base64 byte count is used.
     */
    public List<String> fileSize(JSONArray files) {
        List<String> list = new ArrayList<String>();
        if (files != null) {
            for (int i = 0; i < files.size(); i++) {
                JSONObject jsonObject = files.getJSONObject(i);
                if (jsonObject == null) {
                    list.add("0");
                    continue;
                }
                String webPath = null;
                if (jsonObject.containsKey("filePath")) {
                    webPath = jsonObject.getString("filePath");
                }
                String base64 = null;
                if (jsonObject.containsKey("base64")) {
                    base64 = jsonObject.getString("base64");
                    if (!TextUtils.isEmpty(base64)) {
                        // Handles data URLs by keeping the text after the first comma:
                        // "data:image/png;base64,AAAA" becomes "AAAA".
                        if (base64.contains("base64")) {
                            base64 = base64.split(",")[1];
                        }
                    }
                }
                if (webPath == null && base64 == null) {
                    list.add("0");
                } else if (!TextUtils.isEmpty(webPath)) {
                    list.add(String.valueOf(new File(webPath).length()));
                } else if (!TextUtils.isEmpty(base64)) {
                    list.add(String.valueOf(Base64.decode(base64, Base64.NO_WRAP).length));
                }
            }
        }
        return list;
    }

    @Override
    public String[] getFilterActions() {
        // These are the actions this handler is registered for. handleEvent matches "AGRequest"
        // case-insensitively, but matches the other two exactly.
        return new String[]{UPLOAD_FILE_ACTION, "AGRequest", DOWNLOAD_FILE_ACTION};
    }

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext callbackContext) {
        String action = event.getAction();
        if (UPLOAD_FILE_ACTION.equals(action)) {
            applyPermissons(event, callbackContext);
            return true;
        } else if (DOWNLOAD_FILE_ACTION.equals(action)) {
            // The bridge of the current top page is captured here, on the calling thread, before
            // the permission request. downloadFile then reads it from mBridge on the worker
            // thread.
            mBridge = ((H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName())).getTopH5Page().getBridge();
            applyPermissons(event, callbackContext);
            return true;
        } else if ("AGRequest".equalsIgnoreCase(action)) {
            // Serializes the event params back to JSON text and binds them to AGRequestParams, so
            // the page's field names have to match that class.
            String data = event.getParam().toJSONString();
            AGRequestParams params = JSON.parseObject(data, AGRequestParams.class);
            final AGRequestParams.AGRequestJsapiCallback callback = new AGRequestParams.AGRequestJsapiCallback();
            // A missing URL answers at once with status "0" and no network call.
            if (TextUtils.isEmpty(params.getUrl())) {
                callback.setStatus("0");
                callback.callback(event, callbackContext);
                return true;
            }
            Callback requestCallback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.setStatus("0");
                    callback.callback(event, callbackContext);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Headers are turned into a JSON object of name to value list, then stored as
                    // a JSON string.
                    Headers headers = response.headers();
                    AGRequestParams.AGResponse4Reqeust res = new AGRequestParams.AGResponse4Reqeust();
                    if (headers != null && headers.size() > 0) {
                        JSONObject headerJsonObject = (JSONObject) JSON.toJSON(headers.toMultimap());
                        res.setHeaders(headerJsonObject.toJSONString());
                    }
                    res.setBody(response.body().string());
                    callback.setResponse(res);
                    callback.setHttpStatusCode("" + response.code());
                    // Status "1" only means that a response arrived. Non-2xx codes are also
                    // reported as "1", and the page tells them apart by httpStatusCode.
                    callback.setStatus("1");
                    callback.callback(event, callbackContext);
                }
            };
            // The method is matched case-insensitively. Any value other than get or post,
            // including a missing one, answers with status "0".
            if ("get".equalsIgnoreCase(params.getMethod())) {
                BaseApiClient.get(params.getUrl(), params.getRequestParams(), params.getRequestHeaders(), requestCallback);
            } else if ("post".equalsIgnoreCase(params.getMethod())) {
                BaseApiClient.post(params.getUrl(), params.getRequestParams(), params.getRequestHeaders(), params.getReqeustMeidaTypeString(), requestCallback);
            } else {
                callback.setStatus("0");
                callback.callback(event, callbackContext);
            }
            return true;
        }
        // Returning false tells the container that this handler did not take the action.
        return false;
    }
}
