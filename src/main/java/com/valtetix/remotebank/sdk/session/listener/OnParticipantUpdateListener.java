package com.valtetix.remotebank.sdk.session.listener;

/**
 * Interface that represents updates about new joined users.
 */
public interface OnParticipantUpdateListener {

    /**
     * Called when there is a user who joined the current session
     * @param userId id of the user
     */
    void onParticipantEnter(String userId);

    /**
     * Called when there is a user who left the current session
     * @param userId id of the user
     * @param reason reason of left
     */
    void onParticipantExit(String userId, int reason);

}
