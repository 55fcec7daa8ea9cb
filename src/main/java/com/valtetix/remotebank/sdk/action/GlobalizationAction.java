/*
 * Fetches language strings with a GET request and passes the parsed bean to the caller's listener,
 * or null on any failure.
 */
package com.valtetix.remotebank.sdk.action;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.valtetix.remotebank.sdk.model.GlobalizationBean;
import com.valtetix.remotebank.sdk.model.Result;
import com.valtetix.remotebank.sdk.service.OnGlobalizationListener;
import com.valtetix.remotebank.sdk.util.HttpHelper;
import com.valtetix.remotebank.sdk.util.Logger;

/**
 * 国际化接口，请求接口
 */
public class GlobalizationAction {

    //log TAG
    public static final String TAG = GlobalizationAction.class.getSimpleName();

    /**
     * 获取多语言数据，回调多语言数据
     *
     * @param prefix
     * @param listener
     */
    public void getGlobalizationAction(String prefix, final OnGlobalizationListener listener) {

        //多语言接口（支持国际化）
        String prefixs = "https://counter.example:8082/api/counter-api";
        // An empty or null prefix falls back to the fixed default base; the path segment 3 is sent
        // unchanged either way.
        String url = TextUtils.isEmpty(prefix) ? prefixs + "/lang/select/3" : prefix + "/lang/select/3";


        HttpHelper.getInstance().get(url, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String result, String errMsg) {

                Logger.dWrite("GlobalizationAction request is success");
                //保存多语言解析数据
                TypeReference<Result<GlobalizationBean>> type = new TypeReference<Result<GlobalizationBean>>() {
                };
                // Stays null unless the reply parses and carries code 200 or 0, so listeners must
                // handle a null bean.
                GlobalizationBean globalizationBean = null;
                // A null or malformed body throws inside the try and is swallowed, so network
                // errors and bad JSON both end as a null bean.
                try {
                    //获取多语言接口返回的结果
                    Result<GlobalizationBean> data = JSON.parseObject(result, type);
                    if (data.getCode() == 200 || data.getCode() == 0) {
                        //请求多语言接口成功
                        globalizationBean = data.getData();
                    }
                } catch (Exception e) {
                }
                // A null listener drops the result.
                if (listener != null) {
                    listener.onGlobalization(globalizationBean);
                }
            }
        });
    }
}
