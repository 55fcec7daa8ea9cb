/*
 * Posts the user and session ids as JSON to /app/heartbeat under the given base URL, with no retry
 * and no callback to the caller.
 */
package com.valtetix.remotebank.sdk.action.action;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.valtetix.remotebank.sdk.util.HttpHelper;
import com.valtetix.remotebank.sdk.util.Logger;

/**
 * Tells the back end that the user's session is still alive.
 */
public final class HeartBeatAction {
    public static final String TAG = HeartBeatAction.class.getSimpleName();

    public void beatHeart(String baseUrl, String userId, String sessionId) {
        String url = baseUrl + "/app/heartbeat";
        JSONObject params = new JSONObject();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        HttpHelper.getInstance().post(url, params, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String result, String message) {
                Logger.dWrite(TAG, "app/heartbeat" + result);
            }
        });
    }
}
