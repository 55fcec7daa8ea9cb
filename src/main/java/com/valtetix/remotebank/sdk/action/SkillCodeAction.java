/*
 * Fetches the full list of skill entries with an empty JSON POST body and hands the caller either
 * a list of SkillInfo or null. Every failure path, whether an empty body, a rejected code or a
 * parse error, ends in onResult(null). The listener is called without a null check, so it must not
 * be null.
 */
package com.valtetix.remotebank.sdk.action;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valtetix.remotebank.sdk.model.SkillInfo;
import com.valtetix.remotebank.sdk.service.OnGetSkillCodeListListener;
import com.valtetix.remotebank.sdk.util.HttpHelper;
import com.valtetix.remotebank.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SkillCodeAction {
    public static final String TAG = "SkillCodeAction";

    public void getSkillCode(String host, final OnGetSkillCodeListListener listener) {
        HttpHelper helper = HttpHelper.getInstance();

        String url = host + "/app/getSkillAll";
        JSONObject body = new JSONObject();

        helper.post(url, body, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String string, String msg) {
                Logger.dWrite(TAG, "getSkillCode " + string + ", " + msg);
                if (TextUtils.isEmpty(string)) {
                    listener.onResult(null);
                    return;
                }

                try {
                    JSONObject jsonObject = JSON.parseObject(string);
                    // getIntValue yields 0 when code is absent, so a reply with no code field
                    // passes the check just as code 0 does.
                    int code = jsonObject.getIntValue("code");
                    if (code != 200 && code != 0) {
                        listener.onResult(null);
                        return;
                    }
                    String data = jsonObject.getString("data");
                    if (TextUtils.isEmpty(data)) {
                        listener.onResult(null);
                        return;
                    }
                    // The data string must be a JSON array. Each element is turned back into text
                    // and parsed on its own into a SkillInfo. An empty array gives an empty list
                    // rather than null.
                    JSONArray array = JSON.parseArray(data);
                    List<SkillInfo> skillInfoList = new ArrayList<>();
                    for (Object item : array) {
                        skillInfoList.add(JSON.parseObject(item.toString(), SkillInfo.class));
                    }
                    listener.onResult(skillInfoList);
                } catch (Exception e) {
                    listener.onResult(null);
                }
            }
        });
    }
}
