package com.vellalor.ocr.util;

import android.os.Handler;
import android.os.Looper;

import com.vellalor.ocr.manager.DSLTimerTaskCallBack;

/**
 * The scan's overall time limit. It runs on the main thread's clock: startOverTime (re)arms it,
 * stopOverTimer disarms it, and when it runs out the callback hears exceedResult once.
 */
public class DSLTimerTask {
    private static final DSLTimerTask INSTANCE = new DSLTimerTask();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DSLTimerTaskCallBack dSLTimerTaskCallBack;
    /** Seconds. */
    private long exeedTime = 30;
    private final Runnable exceed = new Runnable() {
        @Override
        public void run() {
            if (dSLTimerTaskCallBack != null) {
                dSLTimerTaskCallBack.exceedResult();
            }
        }
    };

    public static DSLTimerTask getInstance() {
        return INSTANCE;
    }

    public void setOverTimes(long times) {
        exeedTime = times;
    }

    /** The one callback; a new one replaces the last. */
    public void addDSLTimerTaskCallBack(DSLTimerTaskCallBack callBack) {
        dSLTimerTaskCallBack = callBack;
    }

    public void startOverTime() {
        handler.removeCallbacks(exceed);
        handler.postDelayed(exceed, exeedTime * 1000);
    }

    public void stopOverTimer() {
        handler.removeCallbacks(exceed);
    }
}
