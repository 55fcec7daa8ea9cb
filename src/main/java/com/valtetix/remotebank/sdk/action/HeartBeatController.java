/*
 * Sends a heartbeat for a user and session once at start, then about every minute through
 * PeriodHandler, until stop is called.
 */
package com.valtetix.remotebank.sdk.action;

import com.valtetix.remotebank.sdk.action.action.HeartBeatAction;

/**
 * 心跳包控制类
 */
public final class HeartBeatController {
    public HeartBeatAction action = new HeartBeatAction();
    public PeriodHandler mPeriodHandler = new PeriodHandler();

    public void start(final String baseUrl, final String userId, final String sessionId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                action.beatHeart(baseUrl, userId, sessionId);
            }
        };
        // 60 * 1000 ms is one minute, and true fires the first beat without waiting.
        mPeriodHandler.startDuration(runnable, 60 * 1000, true);
    }

    public void stop() {
        mPeriodHandler.stopDuration();
    }
}
