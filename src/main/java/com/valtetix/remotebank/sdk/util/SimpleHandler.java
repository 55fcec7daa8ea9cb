/*
 * Repeating timer built on a Handler. Each message kind runs its runnable and then re-posts
 * itself, so a duration tick repeats every mDuration ms and a window tick repeats every second.
 * Both chains continue until stopDuration removes the pending messages. Runnables are optional; if
 * one is null, its tick still reschedules but does nothing.
 */
package com.valtetix.remotebank.sdk.util;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

public class SimpleHandler extends Handler {

    public static final int MESSAGE_DURATION = 100;

    public static final int MESSAGE_SMALL_WINDOW = 200;

    public static final long TIMEVAL_SECOND = 1000;

    public Runnable mRunnable;

    public long mDuration;

    public Runnable mRunnableWindow;

    @Override
    public void handleMessage(@NonNull Message msg) {
        switch (msg.what) {
            case MESSAGE_DURATION:
                if (mRunnable != null) {
                    mRunnable.run();
                }
                // Re-posting after the runnable is what makes the tick periodic. For example,
                // after startDuration(1000) the runnable runs about once a second.
                startDuration(mDuration);
                break;
            case MESSAGE_SMALL_WINDOW:
                if (mRunnableWindow != null) {
                    mRunnableWindow.run();
                }
                // The window tick always repeats at the fixed one-second interval, whatever
                // mDuration holds.
                startWindowDuration();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }

    public void setDurationRunnable(Runnable runnable) {
        mRunnable = runnable;
    }

    public void setWindowRunnable(Runnable runnable) {
        mRunnableWindow = runnable;
    }

    public void startDuration(long duration) {
        mDuration = duration;
        // Each call queues one more delayed message, and a second call while a tick is pending
        // starts a second chain alongside the first. stopDuration removes both chains.
        this.sendEmptyMessageDelayed(MESSAGE_DURATION, duration);
    }

    public void startWindowDuration() {
        this.sendEmptyMessageDelayed(MESSAGE_SMALL_WINDOW, TIMEVAL_SECOND);
    }

    public void stopDuration() {
        // Removing both message kinds ends both chains, because each tick continues only by
        // re-posting itself.
        removeMessages(MESSAGE_DURATION);
        removeMessages(MESSAGE_SMALL_WINDOW);
    }

}
