/*
 * Drives the in-call screen. setSessionController registers it for setup, teardown, floating, PPT
 * and praise events, each forwarded to an optional OnStateListener, and it wraps controller
 * actions such as hang-up, mute, praise, messaging, audio-only and quality. A SimpleHandler
 * started in the constructor ticks every 1000 ms, and the runnable installed in
 * setSessionController reports the time elapsed since the controller's starting date. destroy
 * stops the timer, removes the praise registration and resets the shared UserVideoDisplayConfig.
 */
package com.valtetix.remotebank.sdk.ui.video.model;

import android.content.Context;
import android.view.View;

import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.service.EvaluationSubmitListener;
import com.valtetix.remotebank.sdk.service.OnSetToggleFloatingResultListener;
import com.valtetix.remotebank.sdk.session.listener.OnPraiseUpdateListener;
import com.valtetix.remotebank.sdk.ui.video.config.UserVideoDisplayConfig;
import com.valtetix.remotebank.sdk.util.SimpleHandler;
import com.valtetix.remotebank.sdk.util.TimeDurationUtils;

import java.util.Date;

public final class MyVideoViewModel extends VideoViewModel implements
        SessionController.OnTeardownListener, OnPraiseUpdateListener,
        SessionController.OnToggleFloatingListener, SessionController.OnSetSubViewListener,
        SessionController.OnTogglePPTListener, SessionController.OnSetupListener {
    public OnStateListener mOnStateListener;
    public SimpleHandler mHandler = new SimpleHandler();

    public interface OnStateListener {
        void onSetup();

        void onTeardown();

        void onToggleFloating(boolean pip);

        void onTogglePPT(Context context, String content, boolean isNewItem, boolean forceScroll, String object);

        void onUpdateDuration(String duration);

        void onUpdatePraise(int praise);
    }

    /**
     * The timer is started here, but onUpdateDuration is only called through the runnable that
     * setSessionController installs.
     */
    public MyVideoViewModel() {
        this.mHandler.startDuration(1000L);
    }

    private Date getStartingDate() {
        return getController().getStartingDate();
    }

    @Override
    public void destroy() {
        // super.destroy removes the video frame listener registered by VideoViewModel.
        super.destroy();
        this.mHandler.stopDuration();
        getController().removePraiseUpdateListener(this);
        UserVideoDisplayConfig.getSharedInstance().reset();
    }

    /**
     * Before the controller has a starting date the time reads 00:00; otherwise the elapsed
     * milliseconds since that date are formatted, e.g. 65000 is passed when 65 seconds have
     * passed.
     */
    public String getDuration() {
        Date date = getStartingDate();
        if (date == null) {
            return "00:00";
        }
        return TimeDurationUtils.getString(new Date().getTime() - date.getTime());
    }

    public OnStateListener getOnStateListener() {
        return this.mOnStateListener;
    }

    public String getTellerId() {
        return getController().getTellerId();
    }

    /**
     * Maps the controller's quality string to an index: medium 1, high 2, and low or anything else
     * 0, the inverse of setVideoQuality.
     */
    public int getVideoQuality() {
        String quality = getController().getVideoQuality();
        switch (quality) {
            case "medium":
                return 1;
            case "high":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Stops the duration timer before hanging up, so no further duration ticks come from this
     * handler.
     */
    public void hangUp() {
        this.mHandler.stopDuration();
        getController().hangUp();
    }

    @Override
    public void onSetSubView(View subView) {
    }

    @Override
    public void onSetup() {
        OnStateListener listener = getOnStateListener();
        if (listener != null) {
            listener.onSetup();
        }
    }

    @Override
    public void onTeardown() {
        OnStateListener listener = getOnStateListener();
        if (listener != null) {
            listener.onTeardown();
        }
    }

    @Override
    public void onToggleFloating(boolean pip) {
        OnStateListener listener = getOnStateListener();
        if (listener != null) {
            listener.onToggleFloating(pip);
        }
    }

    @Override
    public void isPPT(Context context, String content, boolean isNewItem, boolean forceScroll, String object) {
        OnStateListener listener = getOnStateListener();
        if (listener != null) {
            listener.onTogglePPT(context, content, isNewItem, forceScroll, object);
        }
    }

    @Override
    public void onUpdatePraise(int praise) {
        OnStateListener listener = getOnStateListener();
        if (listener != null) {
            listener.onUpdatePraise(praise);
        }
    }

    public void praise() {
        getController().praise();
    }

    public void sendMessage(String message) {
        getController().sendMessage(message);
    }

    /**
     * Applies the minimized state to the controller, then reports the same value to the
     * controller's floating-result listener if one is set.
     */
    public void setMinimized(boolean minimized) {
        SessionController controller = getController();
        controller.setMinimized(minimized);
        OnSetToggleFloatingResultListener listener = controller.getOnSetToggleFloatingResultListener();
        if (listener != null) {
            listener.onSetToggleFloatingResult(minimized);
        }
    }

    public void setOnStateListener(OnStateListener listener) {
        this.mOnStateListener = listener;
    }

    @Override
    public void setSessionController(SessionController controller) {
        // The current user id goes into the shared display config before
        // super.setSessionController, which calls notifyUpdate, so startView can already tell
        // local from remote ids.
        UserVideoDisplayConfig.getSharedInstance().setCurrentUserId(controller.getUserId());
        super.setSessionController(controller);
        controller.addPraiseUpdateListener(this);
        controller.setOnTeardownListener(this);
        controller.setOnToggleFloatingListener(this);
        controller.setOnSetSubViewListener(this);
        controller.setOnTogglePPTListener(this);
        controller.setOnSetupListener(this);
        // The runnable reads the listener at each tick, so a listener set later still receives
        // durations.
        this.mHandler.setDurationRunnable(new Runnable() {
            public void run() {
                OnStateListener listener = MyVideoViewModel.this.getOnStateListener();
                if (listener != null) {
                    listener.onUpdateDuration(MyVideoViewModel.this.getDuration());
                }
            }
        });
    }

    /**
     * Index 0 and any value other than 1 or 2 select low, 1 selects medium and 2 selects high;
     * e.g. 5 sets and returns low. The chosen string is both passed to the controller and
     * returned.
     */
    public String setVideoQuality(int quality) {
        String str;
        SessionController controller = getController();
        if (quality == 0) {
            str = "low";
            controller.setVideoQuality(str);
        } else if (quality == 1) {
            str = "medium";
            controller.setVideoQuality(str);
        } else if (quality != 2) {
            str = "low";
            controller.setVideoQuality(str);
        } else {
            str = "high";
            controller.setVideoQuality(str);
        }
        return str;
    }

    public void submitEvaluation(int score, String reasonCode, EvaluationSubmitListener listener) {
        getController().submitEvaluation(score, reasonCode, listener);
    }

    public void toggleAudioOnly() {
        SessionController controller = getController();
        controller.setLocalAudioOnly(!controller.isLocalAudioOnly());
    }

    public void toggleMute() {
        getController().toggleMute();
    }
}
