package com.valtetix.remotebank.sdk.ui.video.repository;

import com.valtetix.remotebank.sdk.ui.video.model.MessagesViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat messages of the current call and the view model that receives them; it outlives the
 * chat screen, so reopening the chat shows what came before.
 */
public final class MessagesRepository {
    private static final MessagesRepository INSTANCE = new MessagesRepository();

    private final List<InstantMessage> mMessages = new ArrayList<>();
    private MessagesViewModel mViewModel;

    private MessagesRepository() {
    }

    public static MessagesRepository getSharedInstance() {
        return INSTANCE;
    }

    public synchronized void addMessage(InstantMessage message) {
        mMessages.add(message);
    }

    public synchronized List<InstantMessage> getMessages() {
        return new ArrayList<>(mMessages);
    }

    public synchronized void clear() {
        mMessages.clear();
    }

    public MessagesViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(MessagesViewModel viewModel) {
        this.mViewModel = viewModel;
    }
}
