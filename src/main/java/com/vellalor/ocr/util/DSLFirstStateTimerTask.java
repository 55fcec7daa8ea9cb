/*
 * Runs a restartable one-shot timeout. startOverTime discards any pending timer and schedules a
 * task that, after exeedTime seconds, calls the registered callback's overTimeResult on the
 * background thread of the java.util.Timer. stopOverTimer sets a cancel flag, drops the callback
 * and cancels the pending timer. After stopping, a callback must be registered again before a
 * later timeout can report anything.
 */
package com.vellalor.ocr.util;

import com.vellalor.ocr.manager.DSLFirstStateTimerTaskCallBack;

import java.util.Timer;
import java.util.TimerTask;

public class DSLFirstStateTimerTask {
    private static DSLFirstStateTimerTask dSLTimerTask;
    private DSLFirstStateTimerTaskCallBack dSLFirstStateTimerTaskCallBack;
    Timer timer;
    TimerTask timerTask;
    private boolean timerCancelFlag = false;
    /**
     * The unit is seconds, not milliseconds: startOverTime multiplies by 1000, so the default of
     * 30 schedules the task at 30000 ms.
     */
    private long exeedTime = 30;

    public static DSLFirstStateTimerTask getInstance() {
        if (dSLTimerTask == null) {
            synchronized (DSLFirstStateTimerTask.class) {
                if (dSLTimerTask == null) {
                    dSLTimerTask = new DSLFirstStateTimerTask();
                }
            }
        }
        return dSLTimerTask;
    }

    public DSLFirstStateTimerTask() {
    }

    public void addDSLFirstStateTimerTaskCallBack(DSLFirstStateTimerTaskCallBack dSLFirstStateTimerTaskCallBack) {
        this.dSLFirstStateTimerTaskCallBack = dSLFirstStateTimerTaskCallBack;
    }

    public void setOverTimes(long times) {
        exeedTime = times;
    }

    public void startOverTime() {
        timerCancelFlag = false;
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            // Captured in a final local so the task cancels the Timer it was scheduled on, even if
            // a later start has since replaced the field.
            final Timer newTimer = new Timer();
            timer = newTimer;
            timerTask = new TimerTask() {

                @Override
                public void run() {
                    if (!timerCancelFlag && dSLFirstStateTimerTaskCallBack != null) {
                        dSLFirstStateTimerTaskCallBack.overTimeResult();
                        //超时.
                    }
                    newTimer.cancel();
                    timer = null;
                    timerTask = null;
                }
            };

            timer.schedule(timerTask, exeedTime * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopOverTimer() {
        dSLFirstStateTimerTaskCallBack = null;
        timerCancelFlag = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
