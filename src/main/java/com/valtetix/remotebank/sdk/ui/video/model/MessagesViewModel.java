/*
 * Keeps the chat list for a video session. setSessionController registers it as the controller's
 * message listener and records mCurrentUserId, which is used to mark a user's own messages.
 * Incoming and sent messages become InstantMessage entries stored in both the shared
 * MessagesRepository and mMessages, followed by notifyUpdate so the UI redraws. load rebuilds
 * mMessages from the repository, and destroy detaches the listener.
 */
package com.valtetix.remotebank.sdk.ui.video.model;

import android.text.TextUtils;

import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.service.StringEscapingUtils;
import com.valtetix.remotebank.sdk.session.listener.OnMessageUpdateListener;
import com.valtetix.remotebank.sdk.ui.video.repository.InstantMessage;
import com.valtetix.remotebank.sdk.ui.video.repository.MessagesRepository;

import java.util.ArrayList;
import java.util.List;

public final class MessagesViewModel extends BaseViewModel implements OnMessageUpdateListener {
    public static final String TAG = "MessagesViewModel";
    public List<InstantMessage> mMessages = new ArrayList<>();
    public String mCurrentUserId;

    /**
     * Classifies the message by the type StringEscapingUtils reads from it. Text gets type 0 with
     * its content, remind gets 2 and AD gets 3 with the title, and image gets 1 with the image
     * URL; these three non-text kinds also carry a link URL. Any other type returns early, so
     * unknown messages are neither stored nor shown.
     */
    private void addMessage(String userId, String message) {
        InstantMessage instantMessage = new InstantMessage();
        String type = StringEscapingUtils.getType(message);
        if (StringEscapingUtils.isText(type)) {
            instantMessage.setType(0);
            instantMessage.setData(StringEscapingUtils.getContent(message));
        } else {
            String data;
            if (StringEscapingUtils.isRemind(type)) {
                instantMessage.setType(2);
                data = StringEscapingUtils.getTitled(message);
            } else if (StringEscapingUtils.isAD(type)) {
                instantMessage.setType(3);
                data = StringEscapingUtils.getTitled(message);
            } else if (StringEscapingUtils.isImage(type)) {
                instantMessage.setType(1);
                data = StringEscapingUtils.getImageUrl(message);
            } else {
                return;
            }
            instantMessage.setData(data);
            instantMessage.setLinkUrl(StringEscapingUtils.getUrl(message));
        }
        instantMessage.setUserId(userId);
        instantMessage.setFromSelf(userId.equals(this.mCurrentUserId));
        MessagesRepository.getSharedInstance().addMessage(instantMessage);
        this.mMessages.add(instantMessage);
    }

    private void addSendMessage(String userId, String message) {
        InstantMessage instantMessage = new InstantMessage();
        instantMessage.setType(0);
        instantMessage.setData(message);
        instantMessage.setUserId(userId);
        instantMessage.setFromSelf(true);
        MessagesRepository.getSharedInstance().addMessage(instantMessage);
        this.mMessages.add(instantMessage);
    }

    /**
     * Empties only the shared repository; mMessages keeps its entries until the next load.
     */
    public void _clear() {
        MessagesRepository.getSharedInstance().clear();
    }

    public void addTxtMessage(String userId, String content) {
        InstantMessage instantMessage = new InstantMessage();
        instantMessage.setType(0);
        instantMessage.setData(content);
        instantMessage.setUserId(userId);
        instantMessage.setFromSelf(userId.equals(this.mCurrentUserId));
        MessagesRepository.getSharedInstance().addMessage(instantMessage);
        this.mMessages.add(instantMessage);
    }

    public void destroy() {
        getController().setOnMessageUpdateListener(null);
    }

    public List<InstantMessage> getMessages() {
        return this.mMessages;
    }

    /**
     * Replaces rather than appends, so calling load repeatedly does not duplicate repository
     * messages in mMessages.
     */
    public void load() {
        if (this.mMessages.size() > 0) {
            this.mMessages.clear();
        }
        this.mMessages.addAll(MessagesRepository.getSharedInstance().getMessages());
        notifyUpdate();
    }

    @Override
    public void onNewMessage(String userId, String message, long timestamp, long sequence) {
        new StringBuilder().append("MessagesViewModel:onNewMessage: ").append(message);
        // Messages with an empty sender, or whose sender id contains the current user id, are
        // skipped here; own messages are added via onSendMessage, which marks them as from self.
        if (!TextUtils.isEmpty(userId) && !userId.contains(this.mCurrentUserId)) {
            addMessage(userId, message);
            notifyUpdate();
        }
    }

    @Override
    public void onSendMessage(String userId, String message, long timestamp, long sequence) {
        // Sent messages are always stored as plain text, type 0, without parsing.
        addSendMessage(userId, message);
        notifyUpdate();
    }

    @Override
    public void setSessionController(SessionController controller) {
        super.setSessionController(controller);
        controller.setOnMessageUpdateListener(this);
        this.mCurrentUserId = controller.getUserId();
    }
}
