package com.valtetix.remotebank.sdk.session.listener;

/**
 * Interface that represents praise number updates
 */
public interface OnPraiseUpdateListener {

    /**
     * Called when the praise number is updated.
     *
     * @param number number of praise this session have received.
     */
    void onUpdatePraise(int number);
}
