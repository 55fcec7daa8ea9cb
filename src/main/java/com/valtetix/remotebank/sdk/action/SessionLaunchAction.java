/*
 * Starts and ends a video session with a teller through two HTTP POST calls. launch tells every
 * registered video status listener CALL_START, builds the teller request from the UserInfo, the
 * device's local IP and any extra parameters held by VideoBankClient, and reports either the
 * teller and session ids or an error code and message to its OnLaunchListener. finish sends the
 * session ids back and tells the status listeners CALL_END once the reply arrives. State shared
 * across calls lives in the SessionController singleton and VideoBankClient, not in this class.
 */
package com.valtetix.remotebank.sdk.action;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.VideoBankClient;
import com.valtetix.remotebank.sdk.config.ClientConfigManager;
import com.valtetix.remotebank.sdk.model.Result;
import com.valtetix.remotebank.sdk.model.SessionInfo;
import com.valtetix.remotebank.sdk.model.UserInfo;
import com.valtetix.remotebank.sdk.model.VideoSdkErrorStatus;
import com.valtetix.remotebank.sdk.model.VideoSdkStatus;
import com.valtetix.remotebank.sdk.service.OnLineUpNumListener;
import com.valtetix.remotebank.sdk.session.listener.OnVideoStatusListener;
import com.valtetix.remotebank.sdk.util.HttpHelper;
import com.valtetix.remotebank.sdk.util.Logger;
import com.valtetix.remotebank.sdk.util.NetUtil;

import java.util.List;
import java.util.Map;

public class SessionLaunchAction {
    public static final String TAG = "SessionLaunchAction";

    public interface OnLaunchListener {
        void onLaunchStatus(String tellerId, String sessionId);
        void onError(int code, String msg);
    }
    public static final int MESSAGE_RETRY = 0;
    public static final int DELAY_VALUE = 5000;

    public int retryCount = 0;

    public SessionLaunchAction() {

    }

    /**
     * CALL_START goes out before the request is sent, so status listeners see the call begin even
     * if the request later fails. userInfo and its department must be non-null, because their
     * getters are called directly.
     */
    public void launch(String host, UserInfo userInfo, final OnLaunchListener listener) {
        HttpHelper helper = HttpHelper.getInstance();
        SessionController controller = SessionController.getSharedInstance();
        List<OnVideoStatusListener> onVideoStatusListeners = controller.getOnVideoStatusListener();
        for (OnVideoStatusListener item : onVideoStatusListeners) {
            if (item != null) {
                item.onVideoStatus(VideoSdkStatus.CALL_START.getStatus());
            }
        }
        String tellerId = "";
        if (controller.getTellerId() != null) {
            tellerId = controller.getTellerId();
        }
        String url = host + "/app/get/teller";
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userInfo.getUserId());
        jsonObject.put("entryType", "0");
        jsonObject.put("isLogin", "" + (userInfo.isLogin() ? 1 : 0));
        jsonObject.put("orgId", userInfo.getDepartment().getOrganizationId());
        jsonObject.put("businessType", "000");
        jsonObject.put("channelId", userInfo.getDepartment().getOrganizationId());
        jsonObject.put("isOpen", "1");
        jsonObject.put("source", "tzbank");
        jsonObject.put("location", userInfo.getLocation());
        jsonObject.put("ip", NetUtil.getLocalIpAddress());
        jsonObject.put("skillCode", userInfo.getSkillCode());
        jsonObject.put("globalAppointmentNo", userInfo.getGlobalAppointmentNo());
        jsonObject.put("appId", userInfo.getAppId());
        // A mpassId of -1 leaves the field out of the request entirely.
        if (userInfo.getMpassId() != -1) {
            jsonObject.put("mpassId", userInfo.getMpassId());
        }
        Map<String, String> paramsExt = VideoBankClient.getParamsExt();
        // extra parameters are merged into the request once, then cleared
        if (paramsExt != null && !paramsExt.isEmpty()) {
            // The appointment flag is set only when both tellerCode and appointmentNo are present,
            // and it is set before the request is sent; extra entries whose keys match the fields
            // above overwrite those fields.
            if (paramsExt.get("tellerCode") != null && paramsExt.get("appointmentNo") != null) {
                controller.setAppointment(true);
            }
            for (Map.Entry<String, String> entry : paramsExt.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            VideoBankClient.getParamsExt().clear();
        }
        helper.post(url, jsonObject, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String string, String msg) {
                Logger.dUpload("/app/get/teller", "launch" + string);
                // A null body is reported under the teller error code, with the callback's second
                // argument appended to the message.
                if (string == null) {
                    onError(listener, msg);
                    return;
                }
                // Any exception in this block, including one thrown by a listener or caused by a
                // null parse result, is reported as a json error under the teller code.
                try {
                    Result<SessionInfo> result = JSON.parseObject(string,
                            new TypeReference<Result<SessionInfo>>() {});
                    // A code of -1 is reported under the IM server error code with the server's
                    // message appended; every other code goes on to read the data.
                    if(result.getCode() != -1){
                        SessionInfo info = result.getData();
                        if (info != null) {
                            if (listener != null) {
                                listener.onLaunchStatus(info.getTellerId(), info.getSessionId());
                            }
                            OnLineUpNumListener onLineUpNumListener = SessionController.getSharedInstance().getOnLineUpNumListener();
                            if(onLineUpNumListener != null){
                                // The queue size is sent only when the client UI config enables
                                // queue text, otherwise 0; for example, a size of 3 with the text
                                // hidden reports 0. This runs even when the launch listener is
                                // null.
                                onLineUpNumListener.onLineUpNum(ClientConfigManager.getInstance().getClientUIConfig().isShowQueueText()?info.getSize():0);
                            }

                        } else {
                            onError(listener, "info is null");
                        }
                    }else {
                        if(listener != null){
                            listener.onError(VideoSdkErrorStatus.ERROR_API_CODE_IM_SERVER, VideoSdkErrorStatus.ERROR_API_TAG_IM_SERVER + result.getMessage());
                        }
                    }
                } catch (Exception e) {
                    onError(listener, "json error" + e.getMessage());
                }
            }
        });
    }

    /**
     * Shared error path: prefixes msg with the teller error tag and sends it with the teller error
     * code, and does nothing when the listener is null.
     */
    public void onError(SessionLaunchAction.OnLaunchListener listener, String msg) {
        if (listener != null) {
            listener.onError(VideoSdkErrorStatus.ERROR_API_CODE_TELLER, VideoSdkErrorStatus.ERROR_API_TAG_TELLER + msg);
        }
    }

    /**
     * The teller id is read from the controller at call time, so the controller must still hold
     * this session's teller when finish runs.
     */
    public void finish(String host, String userId, String sessionId, String orgId, String skillCode) {
        HttpHelper helper = HttpHelper.getInstance();
        String tellerId = SessionController.getSharedInstance().getTellerId();
        String url = host + "/app/finish";
        Logger.d("finish url " + url);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("sessionId", sessionId);
        jsonObject.put("tellerId", tellerId);
        jsonObject.put("orgId", orgId);
        jsonObject.put("skillCode", skillCode);
        Logger.d("finish object = "+jsonObject.toJSONString());
        helper.post(url, jsonObject, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String string, String url) {
                // CALL_END goes out on every reply, including a null body, so status listeners see
                // the call end whether or not the server accepted the finish.
                List<OnVideoStatusListener> onVideoStatusListeners = SessionController.getSharedInstance().getOnVideoStatusListener();
                for (OnVideoStatusListener item : onVideoStatusListeners) {
                    if (item != null) {
                        item.onVideoStatus(VideoSdkStatus.CALL_END.getStatus());
                    }
                }
                Logger.d("finish " + string + ", " + url);
            }
        });
    }

}
