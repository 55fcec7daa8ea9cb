/*
 * Holds one shared Handler bound to the main looper, so work posted from any thread runs on the
 * main thread, either soon or after a delay in milliseconds.
 */
package com.valtetix.remotebank.sdk.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public final class MainHandlerController {
    private static final MainHandlerController INSTANCE = new MainHandlerController();

    /**
     * Built when the class loads; getMainLooper works from any thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private MainHandlerController() {
    }

    public static MainHandlerController getInstance() {
        return INSTANCE;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        mMainHandler.postDelayed(runnable, delayMillis);
    }
}
