/*
 * Logs a video SDK error code and message, wraps them in a status object and forwards it to the
 * shared session controller.
 */
package com.valtetix.remotebank.sdk.util;

import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.model.VideoSdkErrorStatus;

public class VideoSdkErrorUtils {

    private static final String TAG = "VideoSdkError";

    public static void onError(int errorCode, String message) {
        Logger.dWrite(TAG, "error code = " + errorCode + " error message = " + message);
        VideoSdkErrorStatus videoSdkErrorStatus = new VideoSdkErrorStatus(errorCode, message);
        SessionController.getSharedInstance().onVideoSdkError(videoSdkErrorStatus);
    }
}
