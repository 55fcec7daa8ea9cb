/*
 * Builds a GET to /app/configure with the key and hands the result to the listener once, when
 * HttpHelper completes. The listener receives a success flag, a message and the data string taken
 * from the parsed Result envelope.
 */
package com.valtetix.remotebank.sdk.action.action;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.valtetix.remotebank.sdk.VideoBankClient;
import com.valtetix.remotebank.sdk.model.Result;
import com.valtetix.remotebank.sdk.util.HttpHelper;
import com.valtetix.remotebank.sdk.util.Logger;

/**
 * Asks the back end for one configuration entry (the RTC carrier) by its key.
 */
public final class ConfigurationQueryAction {
    public static final String TAG = ConfigurationQueryAction.class.getSimpleName();

    public void queryConfigure(String key, final OnQueryListener listener) {
        String url = VideoBankClient.sBaseUrl + "/app/configure?key=" + key;
        HttpHelper.getInstance().get(url, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String result, String message) {
                Logger.dWrite(TAG, "app/configure" + result);
                boolean ok = false;
                String content = null;
                try {
                    // An empty or null body skips parsing, so the listener gets ok false,
                    // HttpHelper's own message and null content.
                    if (!TextUtils.isEmpty(result)) {
                        Result<String> data = JSON.parseObject(result, new TypeReference<Result<String>>() {
                        });
                        // Only codes 200 and 0 count as success; the message and data are passed
                        // on for any code.
                        ok = data.getCode() == 200 || data.getCode() == 0;
                        message = data.getMessage();
                        content = data.getData();
                    }
                } catch (Exception e) {
                    // A body that fails to parse still reaches the listener, with ok false and the
                    // exception's message in place of HttpHelper's.
                    message = e.getMessage();
                }
                if (listener != null) {
                    listener.onQuery(ok, message, content);
                }
            }
        });
    }

    public interface OnQueryListener {
        void onQuery(boolean status, String message, String content);
    }
}
