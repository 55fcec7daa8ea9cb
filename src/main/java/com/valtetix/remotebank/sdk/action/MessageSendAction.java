/*
 * Posts a text chat message for a user within a session and reports whether any reply came back.
 */
package com.valtetix.remotebank.sdk.action;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.valtetix.remotebank.sdk.util.HttpHelper;

public class MessageSendAction {
    public static final String TAG = MessageSendAction.class.getSimpleName();

    public interface OnSendListener {
        void onSendStatus(boolean status, String message);
    }

    public void sendMessage(String prefix, String userId, String sessionId, String message, final OnSendListener listener) {
        HttpHelper instance = HttpHelper.getInstance();

        String url = prefix + "/app/send/msg";

        JSONObject params = new JSONObject();
        params.put("userId", userId);
        params.put("sessionId", sessionId);
        params.put("text", message);
        // type is always the string 0 for these text messages.
        params.put("type", "0");
        instance.post(url, params, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String result, String errMsg) {
                if (null != listener) {
                    // Success means only that a non-null body arrived. The server's code is not
                    // parsed, and errMsg is passed through as the message even on success.
                    listener.onSendStatus(result != null, errMsg);
                }
            }
        });
    }
}
