/*
 * Fetches the quick-reply list with an empty POST body and always hands the listener a non-null
 * list, which may be empty.
 */
package com.valtetix.remotebank.sdk.action;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valtetix.remotebank.sdk.model.FastReplayBean;
import com.valtetix.remotebank.sdk.model.Result;
import com.valtetix.remotebank.sdk.service.OnFastReplayListener;
import com.valtetix.remotebank.sdk.util.HttpHelper;
import com.valtetix.remotebank.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取快捷回复列表
 */
public class FastReplayAction {
    //输出日志TAG
    public static final String TAG = FastReplayAction.class.getSimpleName();

    /**
     * 请求快捷回复列表接口
     *
     * @param prefix
     * @param listener
     */
    public void getFastReplayAction(String prefix, final OnFastReplayListener listener) {

        //快捷回复列表url参数
        String prefixs = "https://counter.example:8082/api/counter-api";
        // An empty or null prefix falls back to the fixed default base, so the path is always
        // appended to a base.
        String url = TextUtils.isEmpty(prefix) ? prefixs + "/app/reply"
                : prefix + "/app/reply";


        //保存请求参数
        JSONObject params = new JSONObject();
        //获取Http实例
        HttpHelper.getInstance().post(url, params, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String result, String errMsg) {
                Logger.dWrite("FastReplayAction request is success");
                //保存快捷回复列表解析数据
                TypeReference<Result<List<FastReplayBean>>> type = new TypeReference<Result<List<FastReplayBean>>>() {
                };
                // Starts empty and is filled only on a success code, so any failure yields an
                // empty list rather than null.
                List<FastReplayBean> fastReplayBeans = new ArrayList<>();
                // A null body, a null data field or malformed JSON throws inside this block and is
                // swallowed. For example, code 200 with null data fails in addAll and still
                // delivers an empty list.
                try {
                    //获取快捷回复列表接口返回的结果
                    Result<List<FastReplayBean>> data = JSON.parseObject(result, type);
                    if (data.getCode() == 200 || data.getCode() == 0) {
                        //请求快捷回复列表接口成功
                        fastReplayBeans.addAll(data.getData());
                    }
                } catch (Exception e) {
                }
                // A null listener silently drops the list.
                if (listener != null) {
                    listener.onFastReplay(fastReplayBeans);
                }
            }
        });
    }
}
