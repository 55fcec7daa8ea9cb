/*
 * Asks the server how many people are queued for a skill code and reports the count, falling back
 * to 0 when anything fails.
 */
package com.valtetix.remotebank.sdk.action;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valtetix.remotebank.sdk.model.Result;
import com.valtetix.remotebank.sdk.service.OnLineUpNumListener;
import com.valtetix.remotebank.sdk.util.HttpHelper;
import com.valtetix.remotebank.sdk.util.Logger;

/**
 * 排队数
 */
public class LineUpNumAction {
    public static final String TAG =LineUpNumAction.class.getSimpleName();
    public void getLineUpNumAction(String prefix, String skillCode, final OnLineUpNumListener listener) {
        HttpHelper instance = HttpHelper.getInstance();
        String url = prefix + "/app/getlineupnum";
        JSONObject params = new JSONObject();
        params.put("skillCode", skillCode);
        instance.post(url, params, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String result, String errMsg) {

                // Logs the raw reply, which is null when the request failed.
                Logger.dWrite(TAG,"app/getlineupnum"+ result);
                TypeReference<Result<Integer>> type = new TypeReference<Result<Integer>>() {
                };
                // The default reported when the request fails, when the code is neither 200 nor 0,
                // or when data is missing.
                int numData =0;
                try {
                    Result<Integer> data = JSON.parseObject(result, type);
                    if (data.getCode() == 200 || data.getCode() == 0) {
                        // Unboxing a null data field throws here and is swallowed, so the listener
                        // still gets 0.
                        numData =   data.getData();
                    }
                } catch (Exception e) {

                }
                // A null listener drops the count.
                if (listener != null) {
                    listener.onLineUpNum(numData);
                }
            }
        });
    }
}
