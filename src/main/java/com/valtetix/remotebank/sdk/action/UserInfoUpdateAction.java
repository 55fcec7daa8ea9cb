/*
 * Sends a password change for a bank user as a JSON POST and tells the listener whether the server
 * accepted it, echoing back the userId it was given. The request carries the old and new passwords
 * and the phone number, which goes under the key num.
 */
package com.valtetix.remotebank.sdk.action;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valtetix.remotebank.sdk.model.Result;
import com.valtetix.remotebank.sdk.model.UserToken;
import com.valtetix.remotebank.sdk.util.HttpHelper;
import com.valtetix.remotebank.sdk.util.Logger;

public final class UserInfoUpdateAction {
    public static final String TAG = "UserInfoUpdateAction";

    public interface OnUpdateUserInfoListener {
        void onUpdateUserInfo(String userId, boolean result);
    }

    /**
     * Unlike the other actions' callbacks, this listener is called on every path through the
     * callback, including a null body, so a caller gets one boolean for each completed request.
     */
    public void updateBankPassword(String host, String userId, String mobilePhone, String oldPassword, String password, final OnUpdateUserInfoListener listener) {
        HttpHelper helper = HttpHelper.getInstance();
        String url = host + "/app/bank/updatePassword";
        Logger.d("updateBankPassword " + url);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("num", mobilePhone);
        jsonObject.put("oldPassword", oldPassword);
        jsonObject.put("password", password);
        helper.post(url, jsonObject, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String string, String url) {
                Logger.d("updateBankPassword string " + string);
                // When the body is null the listener reports false.
                if (string == null) {
                    if (listener != null) {
                        // The userId passed to the listener is the method argument captured by the
                        // callback, not a value read from the response.
                        listener.onUpdateUserInfo(userId, false);
                    }
                    return;
                }
                Result<UserToken> result;
                try {
                    result = JSON.parseObject(string, new TypeReference<Result<UserToken>>() {
                    });
                } catch (JSONException e) {
                    result = null;
                }
                boolean is = false;
                // Codes 200 and 0 count as success, and any other code or a body that is not
                // valid JSON reports false. Only the code is read from the result.
                if (result != null && (result.getCode() == 200 || result.getCode() == 0)) {
                    is = true;
                }

                if (listener != null) {
                    listener.onUpdateUserInfo(userId, is);
                }
            }
        });
    }
}
