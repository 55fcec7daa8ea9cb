/*
 * Declares a messaging backend: its lifecycle (boot, config, setup, teardown, login, logout), its
 * listener setters and its sending calls. Conversations come back as plain Object values that
 * sendMessage accepts in return, so callers pass through whatever the implementation produced.
 */
package com.valtetix.remotebank.sdk.service;

import android.app.Application;
import android.content.Context;

import com.valtetix.remotebank.sdk.xmpp.XmppWorker;

public interface MessagingService {

    void boot(Application applicationContext);

    void config();

    void setOnGroupEventListener(OnGroupEventListener listener);

    void setOnMessageReceivingListener(OnMessageReceivingListener listener);

    void setOnResultDataListener(XmppWorker.OnResultDataListener listener);

    void setup(Context context, String type);

    void teardown();

    void login(String participant, String token, OnLoginResultListener listener);

    void logout();

    Object getConversation(String target);

    Object getMUCConversation(String target);

    void joinChatRoom(String conversationId, String nickname);

    void sendCustomNotification(String token, String cmd, String customData, OnMessageSendingListener listener);

    void sendMessage(Object conversation, String type, String content, OnMessageSendingListener listener);

}
