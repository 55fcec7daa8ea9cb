package com.valtetix.remotebank.sdk.session.listener;

import android.view.MotionEvent;

/**
 * This interface specifies the events from message recycler view
 */
public interface OnMessageRecyclerViewEventListener {

    /**
     * Callback for when event happens in recycler view
     * @param event the event
     * @return true if it is handled
     */
    boolean onEvent(MotionEvent event);
}
