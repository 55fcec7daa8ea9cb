/*
 * Implements MessagingService on top of the XmppWorker returned by XmppWorker.getInstance(),
 * mostly by forwarding calls. boot configures the worker and creates the Handler that delivers
 * incoming messages. login stores the credentials, registers a result listener and a new-message
 * listener on the worker, and then runs the worker login on a separate thread. Each incoming
 * message is wrapped in a MessageClass, sent to the Handler, and passed to the receiving listener
 * on the thread that called boot. boot must therefore run before any message arrives, or the
 * message finds a null Handler.
 */
package com.valtetix.remotebank.sdk.xmpp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.valtetix.remotebank.sdk.UrlEnvironment;
import com.valtetix.remotebank.sdk.service.MessagingService;
import com.valtetix.remotebank.sdk.service.OnGroupEventListener;
import com.valtetix.remotebank.sdk.service.OnLoginResultListener;
import com.valtetix.remotebank.sdk.service.OnMessageReceivingListener;
import com.valtetix.remotebank.sdk.service.OnMessageSendingListener;

import org.jivesoftware.smack.util.StringUtils;

public class XmppMessagingService implements MessagingService {

    public static final String TAG = XmppMessagingService.class.getSimpleName();
    /**
     * Static, so the value from the latest setup call is shared by every instance.
     */
    public static String mSdkAppId;
    public XmppWorker mXmppWorker;
    public String mUserName;
    public String mPassword;
    /**
     * Reads mUserName and mPassword when it runs, which is why login sets both before starting the
     * thread.
     */
    public Runnable mWorkerRunnable = new Runnable() {
        @Override
        public void run() {
            mXmppWorker.login(mUserName, mPassword);
        }
    };

    public OnGroupEventListener mOnGroupEventListener;
    public OnMessageReceivingListener mOnMessageReceivingListener;

    public Handler handle;
    public class MessageClass{

        public String fromId;
        public String toId;
        public String body;
        public long time;
        public boolean isGroup;

        private MessageClass() {}
    }

    public XmppMessagingService() {
        this.mXmppWorker = XmppWorker.getInstance();
    }

    @Override
    public void config() {
    }

    @Override
    public void setup(Context context, String sdkAppId) {
        mSdkAppId = sdkAppId;
    }

    @Override
    public void teardown() {
    }

    @Override
    public void setOnResultDataListener(XmppWorker.OnResultDataListener listener) {
        mXmppWorker.setOnResultDataListener(listener);
    }

    @Override
    public void boot(Application application) {
        mXmppWorker.setupConfiguration(UrlEnvironment.OPEN_FIRE, UrlEnvironment.OPEN_FIRE_PORT,
                UrlEnvironment.OPEN_FIRE);
        // The Handler(Callback) constructor binds to the looper of the thread calling boot. That
        // thread must have a looper, and it receives every message callback.
        handle = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                    switch (msg.what){
                        // Only what 0 is handled, the code login uses for new messages; other
                        // codes fall through.
                        case 0:
                            if(mOnMessageReceivingListener!=null){
                                if(msg.obj!=null){
                                    MessageClass mc = (MessageClass) msg.obj;
                                    if(mc.body != null){
                                        // Only sender, body and time are passed on, with 0 as the
                                        // third argument. toId and isGroup are not used, and
                                        // messages with a null body are dropped.
                                        mOnMessageReceivingListener.onNewMessage(mc.fromId, mc.body, 0, mc.time);
                                    }
                                }
                            }
                            break;
                    }
                // Returning false lets the Handler's own handleMessage run after this callback.
                return false;
            }
        });
    }

    @Override public void setOnGroupEventListener(OnGroupEventListener listener) {
        mOnGroupEventListener = listener;
    }

    @Override public void setOnMessageReceivingListener(OnMessageReceivingListener listener) {
        mOnMessageReceivingListener = listener;
    }

    @SuppressWarnings("unused")
    public static class Conversation {

        public final String id;
        public final boolean isMuc;

        private Conversation(String id, boolean isMuc) {
            this.id = id;
            this.isMuc = isMuc;
        }
    }

    @Override public Object getConversation(String target) {
        // Non-MUC wrapper. sendMessage casts its argument back to Conversation, so only objects
        // from these two methods may be passed there.
        return new Conversation(target, false);
    }

    @Override public Object getMUCConversation(String target) {
        return new Conversation(target, true);
    }

    @Override public void sendMessage(Object conversation, String title, String body, OnMessageSendingListener listener) {
        Conversation item = (Conversation) conversation;
        // Passes true here and false in sendCustomNotification. isMuc is not read, so both
        // conversation kinds are sent the same way.
        mXmppWorker.sendGroupMessage(item.id, title, body, true, listener);
    }

    @Override
    public void sendCustomNotification(String target, String title, String body, OnMessageSendingListener listener) {
        mXmppWorker.sendGroupMessage(target, title, body, false, listener);
    }

    @Override
    public void joinChatRoom(String roomId, String roomName) {
        mXmppWorker.joinMultiUserChat(roomId, roomName);
    }

    @Override
    public void login(String userName, String password, OnLoginResultListener listener) {
        this.mUserName = userName;
        this.mPassword = password;
        mXmppWorker.setOnResultDataListener(new XmppWorker.OnResultDataListener() {
            @Override public void onResultData(boolean isOk, String info) {
                // Only results whose info is non-empty and starts with "登录" reach the login
                // listener; any other worker result is ignored here.
                if (listener != null && !StringUtils.isEmpty(info) && info.startsWith("登录")) {
                    listener.onLoginResult(isOk, info);
                }
            }
        });
        mXmppWorker.setOnNewMessageListener(new XmppWorker.OnNewMessageListener() {
            @Override public void onNewMessage(String from, String to, String body, long time, boolean isGroupChat) {
                new StringBuilder().append("onNewMessage from: ").append(from).append(", to: ").append(to)
                        .append(", body: ").append(body).append(", time: ").append(time).append(", isGroupChat: ")
                        .append(isGroupChat);
                MessageClass mc = new MessageClass();
                mc.body = body;
                mc.fromId = from;
                mc.toId = to;
                mc.time = time;
                mc.isGroup = isGroupChat;
                Message message = new Message();
                message.what = 0;
                message.obj = mc;
                // Hands the message to the boot thread's looper instead of calling the listener on
                // the worker's callback thread.
                handle.sendMessage(message);
            }
        });
        // Starts a new thread on every call. login returns at once, and the outcome arrives
        // through the result listener set above.
        new Thread(mWorkerRunnable).start();
    }

    @Override
    public void logout() {
        mXmppWorker.logout();
    }
}
