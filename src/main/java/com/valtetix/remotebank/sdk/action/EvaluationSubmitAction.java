/*
 * Posts a session rating, made of a numeric code and text, to the evaluation endpoint and reports
 * a single success flag back.
 */
package com.valtetix.remotebank.sdk.action;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valtetix.remotebank.sdk.model.Result;
import com.valtetix.remotebank.sdk.service.EvaluationSubmitListener;
import com.valtetix.remotebank.sdk.util.HttpHelper;

public final class EvaluationSubmitAction {
    public static final String TAG = EvaluationSubmitAction.class.getSimpleName();

    /**
     * The listener is called without a null check, so it must be non-null. It receives false for
     * an empty reply, for unparseable JSON, or for any code other than 200 or 0.
     */
    public void submitEvaluation(String prefix, String sessionId, final int code, String message, final EvaluationSubmitListener listener) {
        HttpHelper instance = HttpHelper.getInstance();

        String url = prefix + "/eval/addSessionEval";

        JSONObject params = new JSONObject();
        // req is always the string 0, while eval is sent as a number.
        params.put("req", "0");
        params.put("sessionId", sessionId);
        params.put("eval", code);
        params.put("evalmsg", message);
        instance.post(url, params, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String result, String errMsg) {
                if (TextUtils.isEmpty(result)) {
                    listener.onResult(false);
                    return;
                }
                TypeReference<Result<Object>> type = new TypeReference<Result<Object>>() {
                };
                try {
                    Result<Object> data = JSON.parseObject(result, type);
                    // Both 200 and 0 count as success; for example, a body with code 500 yields
                    // false.
                    boolean isSuccess = data.getCode() == 200 || data.getCode() == 0;
                    listener.onResult(isSuccess);
                } catch (Exception e) {
                    listener.onResult(false);
                }
            }
        });
    }
}
