package com.sensetime.ssidmobile.sdk.liveness;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs a detector's tasks one after the other, in the order queued, off the main thread. Its
 * worker thread ends when the queue has been idle for a second.
 */
class LivenessExecuteQueue {

    interface ILivenessRunnable {
        void run(LivenessDetector detector);
    }

    private final LivenessDetector mDetector;
    private final ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "liveness-queue");
                thread.setDaemon(true);
                return thread;
            });

    LivenessExecuteQueue(LivenessDetector detector) {
        mDetector = detector;
    }

    void enqueue(final ILivenessRunnable task) {
        mExecutor.execute(() -> task.run(mDetector));
    }
}
