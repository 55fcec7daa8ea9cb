/*
 * Exchanges the user's identity for session signatures. It posts account, organization and device
 * data to the signature endpoint and installs the returned app token as a header on the shared
 * HttpHelper. It then passes the user id and signatures to the listener. A null reply, a rejected
 * code and bad JSON all go through onError with the sign error code.
 */
package com.valtetix.remotebank.sdk.action;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valtetix.remotebank.sdk.model.Result;
import com.valtetix.remotebank.sdk.model.UserInfo;
import com.valtetix.remotebank.sdk.model.UserToken;
import com.valtetix.remotebank.sdk.model.VideoSdkErrorStatus;
import com.valtetix.remotebank.sdk.util.HttpHelper;
import com.valtetix.remotebank.sdk.util.Logger;

public final class LoginAction {

    public static final String TAG = LoginAction.class.getSimpleName();

    public void fetchLatestUserToken(String prefix, UserInfo userInfo, final LoginHandlerListener listener) {
        final HttpHelper helper = HttpHelper.getInstance();

        // Removes any earlier app token, so the signature request goes out without a previous
        // token header.
        helper.clearAppTokenHeader();

        String url = prefix + "/app/sig";

        final JSONObject params = new JSONObject();
        params.put("account", userInfo.getUserId());
        params.put("tradeCode", userInfo.getDepartment().getOrganizationId());
        // The numeric type is sent as a string; for example, 2 becomes "2".
        params.put("type", "" + userInfo.getType());
        params.put("equipmentType", "1");
        params.put("equipmentNo", userInfo.getEquipmentNo());
        params.put("appId", userInfo.getAppId());
        // -1 marks an absent mpassId, so the field is left out of the body rather than sent.
        if (userInfo.getMpassId() != -1) {
            params.put("mpassId", userInfo.getMpassId());
        }
        helper.post(url, params, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String result, String errMsg) {

                if (result == null) {
                    onError(listener, errMsg);
                    return;
                }

                TypeReference<Result<UserToken>> type = new TypeReference<Result<UserToken>>() {
                };

                try {
                    Result<UserToken> data = JSON.parseObject(result, type);
                    if (data.getCode() == 200 || data.getCode() == 0) {
                        UserToken userToken = data.getData();

                        if (null != listener) {
                            // The token header is installed only when a listener is present, so
                            // later HttpHelper requests carry it only in that case.
                            helper.addAppTokenHeader(userToken.getApp_token());
                            listener.onFetchUserToken(userToken.getUserId(), userToken.getSig(), userToken.getAlimpassSig());
                        }
                    } else {
                        onError(listener, data.getMessage());
                    }
                    // 不记录签名和token
                    Logger.dWrite(TAG, "app/sig" + data.getCode());
                } catch (Exception e) {
                    // The json error prefix separates parse failures from server messages in the
                    // reported text.
                    onError(listener, "json error" + e.getMessage());
                }
            }
        });
    }

    public void onError(LoginHandlerListener listener, String message) {
        // Logs the raw failure text before forwarding it with the sign tag prefixed.
        Logger.dWrite(TAG, "app/sig" + message);
        if (listener != null) {
            listener.onError(VideoSdkErrorStatus.ERROR_API_CODE_SIGN, VideoSdkErrorStatus.ERROR_API_TAG_SIGN + message);
        }
    }

    public interface LoginHandlerListener {
        void onFetchUserToken(String userId, String sessionToken, String alimpassSig);

        //获取签名出错消息
        void onError(int code, String message);
    }
}
