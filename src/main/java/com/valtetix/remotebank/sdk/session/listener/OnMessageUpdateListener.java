package com.valtetix.remotebank.sdk.session.listener;

/**
 * Interface that represents updates about new messages from active sessions listeners.
 */
public interface OnMessageUpdateListener {

    /**
     * Called when a message is sent.
     *
     * @param sid the id of the sender
     * @param content the content of the message
     * @param sentAt the timestamp when the message was sent at
     * @param mid the message id
     */
    void onSendMessage(String sid, String content, long sentAt, long mid);

    /**
     * Called when there is a new message received by the user
     * in an active session.
     *
     * @param sid the id of the sender
     * @param content the content of the message
     * @param sentAt the timestamp when the message was sent at
     * @param mid the message id
     */
    void onNewMessage(String sid, String content, long sentAt, long mid);
}
