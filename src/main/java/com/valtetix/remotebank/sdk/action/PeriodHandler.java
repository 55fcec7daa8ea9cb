/*
 * Runs a Runnable repeatedly on the looper of the thread that created this Handler. It posts one
 * message that re-posts itself after each run, until stopDuration sets the cancel flag and removes
 * the pending message.
 */
package com.valtetix.remotebank.sdk.action;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

public final class PeriodHandler extends Handler {
    public static final int MESSAGE_DURATION = 100;

    public long mDuration;
    public boolean mCancelled;
    public Runnable mRunnable;

    public static final long TIMEVAL_SECOND = 1000L;
    public static final long TIMEVAL_MINUTE = 60 * TIMEVAL_SECOND;

    @Override
    public void handleMessage(@NonNull Message msg) {
        // A message already being dispatched after stopDuration does nothing, so there is no run
        // and no re-post.
        if (mCancelled) {
            return;
        }

        switch (msg.what) {
            case MESSAGE_DURATION: {
                if (mRunnable != null) {
                    mRunnable.run();
                }

                // Re-posting after the run measures the gap from the end of one run; for example,
                // 60000 ms plus the run's own time.
                sendEmptyMessageDelayed(MESSAGE_DURATION, mDuration);
                break;
            }
        }
        super.handleMessage(msg);
    }

    public void startDuration(Runnable runnable, long duration, boolean immediately) {
        mRunnable = runnable;
        mDuration = duration;
        mCancelled = false;
        // When immediately is true the delay is zero, so the first run happens on the next loop
        // pass.
        long delay = immediately ? 0 : duration;
        sendEmptyMessageDelayed(MESSAGE_DURATION, delay);
    }

    public void stopDuration() {
        mCancelled = true;
        removeMessages(MESSAGE_DURATION);
    }
}
