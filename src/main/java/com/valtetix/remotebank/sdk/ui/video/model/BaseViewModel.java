/*
 * Holds a session controller and one update callback shared by the video-screen view models.
 * Subclasses change their state and then call notifyUpdate, which runs the callback on the Android
 * main thread: directly when already on it, or posted through a main-looper Handler otherwise.
 */
package com.valtetix.remotebank.sdk.ui.video.model;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ViewModel;

import com.valtetix.remotebank.sdk.SessionController;

public class BaseViewModel extends ViewModel {
    public SessionController mController;
    public OnUpdateCallback mOnUpdateCallback;

    public interface OnUpdateCallback {
        void onUpdate();
    }

    public SessionController getController() {
        return this.mController;
    }

    public OnUpdateCallback getUpdateCallback() {
        return this.mOnUpdateCallback;
    }

    /** Delivers the update on the main thread. */
    public void notifyUpdate() {
        final OnUpdateCallback callback = getUpdateCallback();
        if (callback != null) {
            // Comparing against the main looper's thread avoids a post when already on it, so in
            // that case the callback runs synchronously before notifyUpdate returns.
            if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                callback.onUpdate();
            } else {
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUpdate();
                    }
                });
            }
        }
    }

    public void setSessionController(SessionController controller) {
        this.mController = controller;
    }

    public void setUpdateCallback(OnUpdateCallback callback) {
        this.mOnUpdateCallback = callback;
    }
}
