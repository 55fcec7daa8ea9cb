/*
 * Uploads files as multipart requests and binds uploaded images, turning each server reply into
 * listener callbacks. upload and uploadSign differ only in their endpoint path. On success both
 * report the first URL from the reply's data list, and they route HTTP failures and rejected codes
 * through onError. upLoadBind posts parameters the caller built and, on success, echoes back the
 * URL the caller passed in. Its failures go through onBindError, which also reports to
 * VideoSdkErrorUtils.
 */
package com.valtetix.remotebank.sdk.action;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.model.Result;
import com.valtetix.remotebank.sdk.model.VideoSdkErrorStatus;
import com.valtetix.remotebank.sdk.service.OnUploadImgListener;
import com.valtetix.remotebank.sdk.util.ApplicationMonitor;
import com.valtetix.remotebank.sdk.util.HttpHelper;
import com.valtetix.remotebank.sdk.util.VideoSdkErrorUtils;

import java.util.List;

public final class FileUploaderAction {
    public static final String TAG = FileUploaderAction.class.getSimpleName();

    /**
     * All files go in one request under the form field file, and only the first returned URL
     * reaches the listener; for example, data [a, b] yields a.
     */
    public void upload(String prefix, List<String> fileNames, final OnUploadFileListener listener) {
        HttpHelper instance = HttpHelper.getInstance();

        String url = prefix + "/file/uploadFile";

        instance.uploadMultiFile(url, "file", fileNames, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String result, String errMsg) {
                // A null result means the request itself failed, so the errMsg from HttpHelper
                // becomes the error text.
                if (result == null) {
                    onError(listener, errMsg);
                    return;
                }

                TypeReference<Result<List<String>>> type = new TypeReference<Result<List<String>>>() {
                };

                try {
                    Result<List<String>> data = JSON.parseObject(result, type);

                    if (data.getCode() == 200 || data.getCode() == 0) {
                        if (listener != null) {
                            List<String> resultData = data.getData();
                            // An empty or null data list throws here, so such a reply is handled
                            // like a parse failure.
                            listener.onUploadFile(resultData.get(0), true);
                        }
                    } else {
                        // Any code other than 200 or 0 is a server rejection, and the server's own
                        // message is forwarded.
                        onError(listener, data.getMessage());
                    }
                } catch (Exception e) {
                    // Parse failures report only a false status, without onError; a null listener
                    // is ignored.
                    if (listener != null) {
                        listener.onUploadFile("", false);
                    }
                }

            }
        });
    }

    /**
     * Same flow as upload, but posts to the signature-image endpoint.
     */
    public void uploadSign(String prefix, List<String> fileNames, final OnUploadFileListener listener) {
        HttpHelper instance = HttpHelper.getInstance();

        String url = prefix + "/file/signImage/upload";

        instance.uploadMultiFile(url, "file", fileNames, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String result, String errMsg) {
                if (result == null) {
                    onError(listener, errMsg);
                    return;
                }

                TypeReference<Result<List<String>>> type = new TypeReference<Result<List<String>>>() {
                };

                try {
                    Result<List<String>> data = JSON.parseObject(result, type);

                    if (data.getCode() == 200 || data.getCode() == 0) {
                        if (listener != null) {
                            List<String> resultData = data.getData();
                            listener.onUploadFile(resultData.get(0), true);
                        }
                    } else {
                        onError(listener, data.getMessage());
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onUploadFile("", false);
                    }
                }

            }
        });
    }

    /**
     * Sends the failure status first, then the file-upload error code with its tag prefixed to the
     * message. With a null listener both calls are skipped and nothing is reported elsewhere.
     */
    public void onError(OnUploadFileListener listener, String message) {
        if (listener != null) {
            listener.onUploadFile("", false);
            listener.onError(VideoSdkErrorStatus.ERROR_API_CODE_FILE_UP, VideoSdkErrorStatus.ERROR_API_TAG_FILE_UP + message);
        }
    }

    //监听文件上传返回
    public interface OnUploadFileListener {
        /**
         * On failure url is the empty string and status is false.
         */
        void onUploadFile(String url, boolean status);

        //文件上传出错消息
        void onError(int code, String message);
    }

    //上传图片Bind
    public void upLoadBind(String upLoadBind, final String url, JSONObject params, final OnUploadImgListener listener) {
        // The reply carries no URL. On success the listener gets the url argument passed in, along
        // with the localized success text.
        HttpHelper.getInstance().post(upLoadBind, params, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String result, String errMsg) {
                if (result == null) {
                    // A null reply, a rejected code and a parse failure all take this same path,
                    // so the listener cannot tell them apart.
                    onBindError(listener);
                    return;
                }

                TypeReference<Result<String>> type = new TypeReference<Result<String>>() {
                };
                try {
                    Result<String> data = JSON.parseObject(result, type);
                    if (data.getCode() == 200 || data.getCode() == 0) {
                        if (listener != null) {
                            listener.isUploadImg(true, url, ApplicationMonitor.get().getApplication().getString(R.string.label_up_load_success));
                        }
                    } else {
                        onBindError(listener);
                    }
                } catch (Exception e) {
                    onBindError(listener);
                }
            }
        });
    }

    /**
     * Reads the localized failure text from the application, then notifies the listener if one is
     * present. It always reports the file-upload error code to VideoSdkErrorUtils, unlike onError,
     * which reports only to the listener.
     */
    private void onBindError(OnUploadImgListener listener) {
        String message = ApplicationMonitor.get().getApplication().getString(R.string.label_up_load_fail);
        if (listener != null) {
            listener.isUploadImg(false, "", message);
        }

        VideoSdkErrorUtils.onError(VideoSdkErrorStatus.ERROR_API_CODE_FILE_UP, message);
    }
}
