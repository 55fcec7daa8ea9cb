/*
 * Posts a caller-built message string unchanged as the request body to the receiving-confirmation
 * endpoint and only logs the reply, so callers get no result and no success or failure signal.
 */
package com.valtetix.remotebank.sdk.action;

import androidx.annotation.Nullable;

import com.valtetix.remotebank.sdk.util.HttpHelper;
import com.valtetix.remotebank.sdk.util.Logger;

public final class ReceivingAction {
    public static final String TAG = PraiseAction.class.getSimpleName();

    public void confirmReceiving(String host, String msg) {
        HttpHelper helper = HttpHelper.getInstance();
        String url = host + "/app/confirm/receiving";
        Logger.d("confirmReceiving url: " + url);
        Logger.d("confirmReceiving msg: " + msg);
        // The callback only logs the body and its second argument; a null body is logged as the
        // text null.
        helper.post(url, msg, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String string, String url) {
                Logger.d("confirmReceiving " + string + ", " + url);
            }
        });
    }
}
