package com.dorrotro.android.client.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Tells its listener, on the main thread, when it has run for the given seconds without being
 * stopped.
 */
public class InactivityTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout;
    private final long millis;

    public InactivityTimer(ITimeoutListener listener, int seconds) {
        this.timeout = listener::onTimeOut;
        this.millis = seconds * 1000L;
    }

    public void start() {
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, millis);
    }

    public void stop() {
        handler.removeCallbacks(timeout);
    }
}
