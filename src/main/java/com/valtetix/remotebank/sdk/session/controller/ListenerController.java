/*
 * Registry for session event listeners. Participant, praise and video-frame listeners are kept in
 * lists that callers add to and remove from, while the message listener sits in a single slot that
 * each set replaces. The getters return the live lists themselves rather than copies, so code that
 * fires events iterates the same lists that add and remove change.
 */
package com.valtetix.remotebank.sdk.session.controller;

import androidx.annotation.NonNull;

import com.valtetix.remotebank.sdk.session.listener.OnMessageUpdateListener;
import com.valtetix.remotebank.sdk.session.listener.OnParticipantUpdateListener;
import com.valtetix.remotebank.sdk.session.listener.OnPraiseUpdateListener;
import com.valtetix.remotebank.sdk.session.listener.OnVideoFrameUpdateListener;

import java.util.ArrayList;
import java.util.List;

public final class ListenerController {

    /**
     * These lists accept duplicates: adding one listener twice puts it in twice, and each remove
     * takes out only its first match.
     */
    public List<OnParticipantUpdateListener> mOnParticipantUpdateListeners;
    public List<OnPraiseUpdateListener> mOnPraiseUpdateListeners;
    /**
     * Stays null until setOnMessageUpdateListener is called; setting null clears it.
     */
    public OnMessageUpdateListener mOnMessageUpdateListener;
    public List<OnVideoFrameUpdateListener> mOnVideoFrameUpdateListeners;

    public ListenerController() {
        mOnParticipantUpdateListeners = new ArrayList<>();
        mOnPraiseUpdateListeners = new ArrayList<>();
        mOnVideoFrameUpdateListeners = new ArrayList<>();
    }

    public void addOnParticipantUpdateListener(@NonNull OnParticipantUpdateListener listener) {
        mOnParticipantUpdateListeners.add(listener);
    }

    public void addOnVideoFrameUpdateListener(@NonNull OnVideoFrameUpdateListener listener) {
        mOnVideoFrameUpdateListeners.add(listener);
    }

    public void addPraiseUpdateListener(@NonNull OnPraiseUpdateListener listener) {
        mOnPraiseUpdateListeners.add(listener);
    }


    /**
     * Returns the single message listener, or null if none is set.
     */
    public OnMessageUpdateListener getOnMessageUpdateListeners() {
        return mOnMessageUpdateListener;
    }

    public List<OnParticipantUpdateListener> getOnParticipantUpdateListeners() {
        return mOnParticipantUpdateListeners;
    }

    public List<OnPraiseUpdateListener> getOnPraiseUpdateListeners() {
        return mOnPraiseUpdateListeners;
    }

    public List<OnVideoFrameUpdateListener> getOnVideoFrameUpdateListeners() {
        return mOnVideoFrameUpdateListeners;
    }

    /**
     * List.remove matches by equals, so removing a listener that was never added is ignored
     * without error.
     */
    public void removeOnParticipantUpdateListener(@NonNull OnParticipantUpdateListener listener) {
        mOnParticipantUpdateListeners.remove(listener);
    }

    public void removeOnVideoFrameUpdateListener(@NonNull OnVideoFrameUpdateListener listener) {
        mOnVideoFrameUpdateListeners.remove(listener);
    }

    public void removePraiseUpdateListener(@NonNull OnPraiseUpdateListener listener) {
        mOnPraiseUpdateListeners.remove(listener);
    }

    public void setOnMessageUpdateListener(OnMessageUpdateListener listener) {
        this.mOnMessageUpdateListener = listener;
    }
}
