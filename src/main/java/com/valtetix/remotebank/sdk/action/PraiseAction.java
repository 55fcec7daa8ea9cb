/*
 * Reads and submits a like count for a session through two HTTP POST endpoints, each sending the
 * same JSON body of userId and sessionId through the shared HttpHelper instance. Both methods
 * parse the reply as a Result wrapping PraiseInfo and pass its num field to the caller's listener,
 * together with the sessionId the caller gave. Neither method keeps state between calls. The
 * listener is called only when a parsed, non-null data object arrives; any other outcome is logged
 * or dropped with no callback.
 */
package com.valtetix.remotebank.sdk.action;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valtetix.remotebank.sdk.model.PraiseInfo;
import com.valtetix.remotebank.sdk.model.Result;
import com.valtetix.remotebank.sdk.util.HttpHelper;
import com.valtetix.remotebank.sdk.util.Logger;

public final class PraiseAction {
    public static final String TAG = "PraiseAction";

    /**
     * Receives the count for a session; the sessionId is the one given to the request, not one
     * read from the response.
     */
    public interface OnPraiseCountUpdateListener {
        void onPraiseCountUpdate(String sessionId, int count);
    }

    /**
     * Asks the server for the current count and reports it asynchronously through the listener,
     * which may be null.
     */
    public void getPraiseCount(String host, String userId, final String sessionId, final OnPraiseCountUpdateListener listener) {
        HttpHelper helper = HttpHelper.getInstance();
        String url = host + "/app/get/praise/num";
        Logger.d("getPraiseCount url " + url);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("sessionId", sessionId);
        helper.post(url, jsonObject, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String string, String url) {
                Logger.d("getPraiseCount " + string + ", " + url);
                // A null body ends the call with no callback, so a caller waiting on the listener
                // hears nothing when the request fails.
                if (string == null) {
                    return;
                }
                Result<PraiseInfo> result;
                try {
                    result = JSON.parseObject(string, new TypeReference<Result<PraiseInfo>>() {
                    });
                } catch (JSONException e) {
                    Logger.d("getPraiseCount parse failed " + e);
                    return;
                }
                // A null parse result and a result without data are handled the same way: the
                // listener is skipped.
                PraiseInfo info = result == null ? null : result.getData();
                if (info == null) {
                    return;
                }
                if (listener != null) {
                    listener.onPraiseCountUpdate(sessionId, info.getNum());
                }
            }
        });
    }

    public void submitPraise(String host, String userId, final String sessionId, final OnPraiseCountUpdateListener listener) {
        HttpHelper helper = HttpHelper.getInstance();
        // Records a like for the session; the reply is read exactly as in getPraiseCount, so the
        // listener receives whatever num the server returns.
        String url = host + "/app/praise";
        Logger.d("submitPraise url " + url);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("sessionId", sessionId);
        helper.post(url, jsonObject, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String string, String url) {
                Logger.d("submitPraise " + string + ", " + url);
                if (string == null) {
                    return;
                }
                Result<PraiseInfo> result;
                try {
                    result = JSON.parseObject(string, new TypeReference<Result<PraiseInfo>>() {
                    });
                } catch (JSONException e) {
                    Logger.d("submitPraise parse failed " + e);
                    return;
                }
                PraiseInfo info = result == null ? null : result.getData();
                if (info == null) {
                    return;
                }
                if (listener != null) {
                    listener.onPraiseCountUpdate(sessionId, info.getNum());
                }
            }
        });
    }
}
