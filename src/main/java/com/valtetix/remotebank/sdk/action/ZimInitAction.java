/*
 * Posts a caller-supplied string body to a caller-supplied URL and passes the raw reply text,
 * unparsed, to a single-method listener that can be written as a lambda.
 */
package com.valtetix.remotebank.sdk.action;

import androidx.annotation.Nullable;

import com.valtetix.remotebank.sdk.util.HttpHelper;
import com.valtetix.remotebank.sdk.util.Logger;

public final class ZimInitAction {

    @FunctionalInterface
    public interface ZimInitHandlerListener {
        void onFetchResult(String result);
    }

    public void fetchZIMCertifyId(String apiUrl, String jsonObject, final ZimInitHandlerListener listener) {
        HttpHelper.getInstance().post(apiUrl, jsonObject, new HttpHelper.IHelperListener() {
            @Override
            public void onComplete(@Nullable String string, String msg) {
                Logger.e("onComplete string = " + string);
                // A null body is dropped with no callback, so the listener hears only about
                // replies that came back with a body.
                if (string == null) {
                    return;
                }
                if (listener != null) {
                    listener.onFetchResult(string);
                }
            }
        });
    }
}
