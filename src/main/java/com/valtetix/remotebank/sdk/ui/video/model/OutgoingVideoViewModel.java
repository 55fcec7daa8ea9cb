/*
 * Backs the outgoing-call screen while it waits for the session. It records a launch time at
 * construction, and a SimpleHandler ticks every 1000 ms to send the elapsed time, both formatted
 * and as raw milliseconds, to an optional OnStateListener. It registers as the controller's setup
 * listener and forwards onSetup. hangUp and destroy stop the timer, and destroy also clears the
 * setup listener; ringing is delegated to RingtoneUtils.
 */
package com.valtetix.remotebank.sdk.ui.video.model;

import android.content.Context;

import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.util.RingtoneUtils;
import com.valtetix.remotebank.sdk.util.SimpleHandler;
import com.valtetix.remotebank.sdk.util.TimeDurationUtils;

import java.util.Date;

public final class OutgoingVideoViewModel extends BaseViewModel implements SessionController.OnSetupListener {
    public SimpleHandler mHandler = new SimpleHandler();
    /**
     * Fixed at construction, so durations count from when the view model was created, not from
     * restartTimer.
     */
    public final Date mLaunchDate = new Date();
    public OnStateListener mOnStateListener;

    public interface OnStateListener {

        void onSetup();

        void onUpdateDuration(String duration, long tss);
    }

    public OutgoingVideoViewModel() {
        this.mHandler.setDurationRunnable(new Runnable() {
            public void run() {
                OnStateListener listener = OutgoingVideoViewModel.this.getOnStateListener();
                if (listener != null) {
                    listener.onUpdateDuration(OutgoingVideoViewModel.this.getDuration(), OutgoingVideoViewModel.this.getDurationTime());
                }
            }
        });
        this.mHandler.startDuration(1000L);
    }

    public void destroy() {
        this.mHandler.stopDuration();
        getController().setOnSetupListener(null);
    }

    public String getDuration() {
        return TimeDurationUtils.getString(new Date().getTime() - this.mLaunchDate.getTime());
    }

    /**
     * Raw elapsed milliseconds; e.g. 3500 if the model was created 3.5 seconds ago.
     */
    public long getDurationTime() {
        return new Date().getTime() - this.mLaunchDate.getTime();
    }

    public OnStateListener getOnStateListener() {
        return this.mOnStateListener;
    }

    public void hangUp() {
        this.mHandler.stopDuration();
        getController().hangUp();
    }

    @Override
    public void onSetup() {
        getController();
        OnStateListener listener = getOnStateListener();
        if (listener != null) {
            listener.onSetup();
        }
    }

    /**
     * Restarts only the tick schedule; the reported elapsed time still counts from mLaunchDate.
     */
    public void restartTimer() {
        this.mHandler.stopDuration();
        this.mHandler.startDuration(1000L);
    }

    public void setOnStateListener(OnStateListener listener) {
        this.mOnStateListener = listener;
    }

    @Override
    public void setSessionController(SessionController controller) {
        super.setSessionController(controller);
        controller.setOnSetupListener(this);
    }

    public void startRing(Context context) {
        RingtoneUtils.startDialing(context);
    }

    /**
     * Unlike hangUp, this stops the timer without ending the call.
     */
    public void stopDuration() {
        SimpleHandler handler = this.mHandler;
        if (handler != null) {
            handler.stopDuration();
        }
    }

    public void stopRing() {
        RingtoneUtils.stopDialing();
    }

    public void toggleMute() {
        getController().toggleMute();
    }

    public void toggleSpeaker(int audioRoute) {
        getController().toggleSpeaker(audioRoute);
    }
}
