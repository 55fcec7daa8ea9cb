/*
 * Uploads one log file through HttpHelper, logs the outcome locally, and then passes success or
 * failure on to the caller's listener.
 */
package com.valtetix.remotebank.sdk.action;

import com.valtetix.remotebank.sdk.util.HttpHelper;
import com.valtetix.remotebank.sdk.util.Logger;

public class LogAction {
    public static final String TAG = LogAction.class.getSimpleName();
    public void upLoad(String prefix, String fileName, final LogUpLoadListener listener){
        // The prefix is used as given; an empty prefix leaves a path-only URL.
        String url = prefix + "/file/app/log/upload";
        // listener must be non-null; success and failure are both forwarded.
        HttpHelper.getInstance().uploadLog(url, fileName, new LogUpLoadListener() {
            @Override
            public void onSuccess() {
                Logger.d("LogAction success");
                listener.onSuccess();
            }

            @Override
            public void onFailure() {
                Logger.d("LogAction failure");
                listener.onFailure();
            }
        });
    }
    /**
     * Implemented both by the wrapper in upLoad and by callers.
     */
    public interface LogUpLoadListener{
        void onSuccess();

        void onFailure();
    }
}
