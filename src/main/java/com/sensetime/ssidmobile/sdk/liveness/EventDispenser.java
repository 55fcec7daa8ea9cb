package com.sensetime.ssidmobile.sdk.liveness;

import android.os.Handler;
import android.os.Looper;

import com.sensetime.ssidmobile.sdk.liveness.model.STResult;

/**
 * Hands a detector's events to its listener on the main thread. Once the session is finished, no
 * more stage updates go out.
 */
class EventDispenser {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final OnLivenessListener mListener;
    private volatile boolean mFinished;

    EventDispenser(OnLivenessListener listener) {
        mListener = listener;
    }

    void notifyInit(final STResult result) {
        mMainHandler.post(() -> mListener.onInit(result));
    }

    void notifyStage(final int stage) {
        if (!mFinished) {
            mMainHandler.post(() -> mListener.onUpdateStage(stage));
        }
    }

    void finish() {
        mFinished = true;
    }
}
