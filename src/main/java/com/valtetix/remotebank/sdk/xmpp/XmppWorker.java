/*
 * Wraps a Smack XMPP client for an Openfire-style server around one static TCP connection,
 * covering login, one-to-one chat and multi-user rooms. Callers first call setupConfiguration and
 * then login, which builds the connection once through makeConnection, registers chat and
 * invitation listeners, connects and authenticates. Login success is reported when the first
 * available presence stanza arrives, and failures are reported through onError or onResult.
 * Results of login, logout and room operations go to a single OnResultDataListener, while incoming
 * chat and groupchat messages go to a single OnNewMessageListener. The room and send methods
 * expect mConnection to be non-null and build JIDs with makeJid.
 */
package com.valtetix.remotebank.sdk.xmpp;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.UrlEnvironment;
import com.valtetix.remotebank.sdk.model.VideoSdkErrorStatus;
import com.valtetix.remotebank.sdk.service.OnMessageSendingListener;
import com.valtetix.remotebank.sdk.util.Logger;
import com.valtetix.remotebank.sdk.util.VideoSdkErrorUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.PresenceListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat2.Chat;
import org.jivesoftware.smack.chat2.ChatManager;
import org.jivesoftware.smack.chat2.IncomingChatMessageListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.StreamError;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.delay.packet.DelayInformation;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatException;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jivesoftware.smackx.muc.UserStatusListener;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jivesoftware.smackx.xdata.Form;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.EntityJid;
import org.jxmpp.jid.Jid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * open fire xmpp 接入操作进行封装
 *
 */
public class XmppWorker {

    /**
     * Gates the presence handling in addAsyncStanza: the login-success callback from that listener
     * only runs while this flag is true.
     */
    public final static boolean DEBUG = true;
    public final static String TAG = XmppWorker.class.getSimpleName();

    /**
     * Lazily created shared instance returned by getInstance; volatile so a reference published on
     * one thread is visible to others.
     */
    public volatile static XmppWorker Instance = null;

    /**
     * Set by login to the account plus "@" and the OPEN_FIRE suffix; sendGroupMessage also passes
     * it as the room nickname when joining.
     */
    public String mUserName;// 用户账号
    /**
     * mHost, mPort and mDomain are filled by setupConfiguration and must be set before login,
     * which hands them to makeConnection.
     */
    public String mHost;
    public int mPort;
    public String mDomain;

    /**
     * Static, so every instance shares it; makeConnection reuses it while it is non-null, so new
     * host settings only apply after logout clears it.
     */
    public static XMPPTCPConnection mConnection = null;

    /**
     * Main-looper handler that runs loginTimeoutRunnable, so the CountDownTimer is created on a
     * thread that has a Looper.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    //following code is for login timeout detection
    /** Millisecond to wait for server response before this lasts.  */
    public static int mLoginTime = 30 * 1000;
    /** Whether the login timeout timer should stop. */
    public volatile boolean isTimerCanceled = false;
    /** Whether login is still within the allowed time. */
    public volatile boolean isTimerLogin = true;

    // 登录状态
    public AtomicBoolean isLogin = new AtomicBoolean(false);
    public static boolean subscribed = false;

    /**
     * Created by loginTimeoutRunnable and cancelled by doLogin or onError once login finishes.
     */
    public CountDownTimer mCountDownTimer;

    public static Timer mReconn;

    public OnNewMessageListener mOnNewMessageListener;// 聊天信息监听

    public OnResultDataListener onResultDataListener;// 登录状态监听

    /**
     * Returns the shared instance, creating it on the first call.
     */
    public static XmppWorker getInstance() {
        if (Instance == null) {
            Instance = new XmppWorker();
        }
        return Instance;
    }


    /**
     * 是否连接
     *
     * @return连接状态
     */
    public boolean isConnected() {
        // Null before the first login and again after logout.
        if (mConnection == null) {
            return false;
        }
        return mConnection.isConnected();
    }


    /**
     * 登录操作
     *
     * @param us 账号
     * @param ps 密码
     */
    public void login(String us, String ps) {
        // For example, us "alice" becomes "alice@" followed by the OPEN_FIRE value; the password
        // is not stored.
        mUserName = us + "@" + UrlEnvironment.OPEN_FIRE;
        Logger.dWrite(TAG, "us=" + mUserName);
        // 通讯端口配置

        mConnection = makeConnection(mHost, mPort, mDomain);

        // Listeners are attached to this connection's ChatManager and MultiUserChatManager before
        // connecting.
        registerListener();
        boolean isConnectSuccess = connect();
        Logger.dWrite(TAG, "open fire connect " + (isConnectSuccess ? "success" : "fail"));
        // 连接成功后才进行登录操作
        if (isConnectSuccess) {
            // A failed connect has already been reported through VideoSdkErrorUtils inside
            // connect, so no onResult callback is sent on that path.
            doLogin(mUserName, ps);
        }
    }

    /**
     * 登录操作
     *
     * @param us
     * @param ps
     */
    private void doLogin(String us, String ps) {
        try {
            // Reset so the first available presence after this login can set it in the stanza
            // listener.
            isLogin.set(false);
            // The listener is added before authenticating so it sees the presence that comes back
            // right after login.
            addAsyncStanza();
            mConnection.login(us, ps);
            Presence presence = new Presence(Presence.Type.available);
            presence.setMode(Presence.Mode.available);
            // Sends an explicit available presence after authentication, in addition to the
            // presence the builder is configured to send.
            mConnection.sendStanza(presence);

            // Tells the countdown to cancel itself at its next tick.
            isTimerCanceled = true;
            // isTimerLogin is only false when the 8000 ms countdown finished before this point; it
            // starts as true, so if no countdown was started this branch is always taken.
            if (isTimerLogin) {
                Logger.dWrite(TAG, "login open fire service success");
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();//取消计时器
                }
                mHandler.removeCallbacks(loginTimeoutRunnable);//撤回登录超时倒计时
            } else {
                Logger.dWrite(TAG, "launch open fire service fail");
                // The countdown ran out before login returned, so a timeout failure is reported.
                onResult(false, "登录超时");
            }
        } catch (XMPPException e) {
            // Every exception path goes through onError, which clears the timer and reports
            // failure.
            onError(e);
        } catch (SmackException e) {
            onError(e);
        } catch (IOException e) {
            onError(e);
        } catch (InterruptedException e) {
            onError(e);
        }
    }

    /**
     * Adds a listener that accepts every stanza through an always-true filter and logs it. On the
     * first available presence it reports login success and removes itself, so later stanzas are
     * no longer logged here.
     */
    private void addAsyncStanza() {
        mConnection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza packet) {
                Logger.d(TAG, "截获的内容：" + packet.toXML(null));
                // 首次收到在线状态时回调登录成功
                if (DEBUG && packet instanceof Presence) {
                    Logger.d(TAG, "在线状态：" + ((Presence) packet).getType());
                    Presence presence = (Presence) packet;
                    if (presence.getType().equals(Presence.Type.available)) {
                        // async listeners run on several threads at once: only the first takes it
                        if (isLogin.compareAndSet(false, true)) {
                            // Removing the listener inside the callback stops further stanza
                            // logging from it.
                            mConnection.removeAsyncStanzaListener(this);
                            onResult(true, "登录成功");
                            Logger.dWrite(TAG, "set open fire status available");
                        }
                    }
                }
            }
        }, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                return true;
            }
        });
    }

    /**
     * 退出登录
     */
    public void logout() {
        // The listeners are removed first, while mConnection is still set, because
        // unregisterListener does nothing once the connection is null.
        unregisterListener();
        if (mConnection != null) {
            mConnection.disconnect();
            // Clearing the static field lets the next login build a new connection from the
            // current settings.
            mConnection = null;
        }
        // Success is reported even when there was no connection to close.
        onResult(true, "退出登录");
    }

    /**
     * get configuration parameters
     *
     * @param host   open fire server ip address
     * @param port   port number
     * @param domain xmpp server domain
     */
    public void setupConfiguration(String host, int port, String domain) {
        this.mHost = host;
        this.mPort = port;
        this.mDomain = domain;
    }

    /**
     * connect to xmpp server
     *
     * @return whether success or not
     */
    private boolean connect() {
        // Stays false if any exception is thrown; each of the four exception types is logged and
        // reported with the IM connection error code.
        boolean isConnectSuccess = false;
        try {
            mConnection.connect();
            // Returns the connection's own state instead of assuming success because connect
            // returned.
            isConnectSuccess = mConnection.isConnected();
        } catch (SmackException e) {
            Logger.dWrite(TAG, "open fire connect error!", e);
            VideoSdkErrorUtils.onError(VideoSdkErrorStatus.ERROR_API_CODE_IM_CONN, VideoSdkErrorStatus.ERROR_API_TAG_IM_CONN + e.getMessage());
        } catch (IOException e) {
            Logger.dWrite(TAG, "open fire connect error!", e);
            VideoSdkErrorUtils.onError(VideoSdkErrorStatus.ERROR_API_CODE_IM_CONN, VideoSdkErrorStatus.ERROR_API_TAG_IM_CONN + e.getMessage());
        } catch (XMPPException e) {
            Logger.dWrite(TAG, "open fire connect error!", e);
            VideoSdkErrorUtils.onError(VideoSdkErrorStatus.ERROR_API_CODE_IM_CONN, VideoSdkErrorStatus.ERROR_API_TAG_IM_CONN + e.getMessage());
        } catch (InterruptedException e) {
            Logger.dWrite(TAG, "open fire connect error!", e);
            VideoSdkErrorUtils.onError(VideoSdkErrorStatus.ERROR_API_CODE_IM_CONN, VideoSdkErrorStatus.ERROR_API_TAG_IM_CONN + e.getMessage());
        }
        return isConnectSuccess;
    }

    /**
     * 登录失败处理
     *
     * @param message
     */
    private void onError(Exception message) {
        // Both the countdown and any queued timeout runnable are cleared so no timeout logic runs
        // after a failure.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();//取消计时器
        }
        mHandler.removeCallbacks(loginTimeoutRunnable);//撤回登录超时倒计时
        // A null exception message is appended as the text "null" by string concatenation.
        onResult(false, "登录失败" + message.getMessage());
        Logger.dWrite(TAG, "launch open fire service fail" + message.getMessage());
        message.printStackTrace();
    }


    /**
     * Builds a connection only when mConnection is null; otherwise it returns the existing one and
     * ignores the arguments. It also sets process-wide SASL mechanism settings.
     */
    public static XMPPTCPConnection makeConnection(String host, int port,
                                                   String domain) {

        if (mConnection == null) {
            InetAddress addr = null;
            try {
                // If the lookup fails, the error is only logged and addr stays null.
                addr = InetAddress.getByName(host);
            } catch (UnknownHostException e) {
                Logger.dWrite(TAG, "Connect error!", e);
            }

            XMPPTCPConnectionConfiguration.Builder builder = XMPPTCPConnectionConfiguration
                    .builder();

            builder.setHostAddress(addr);
            try {
                // An invalid domain throws XmppStringprepException, which is only logged here.
                builder.setXmppDomain(domain);
                // Every connection built here binds the same fixed resource part.
                builder.setResource("Android");
            } catch (XmppStringprepException e) {
                Logger.dWrite(TAG, "Connect error!", e);
            }
            builder.setPort(port);
            // 要求使用TLS
            builder.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
            // 登录时发送在线状态
            builder.setSendPresence(true);
            //连接超时设定
            builder.setConnectTimeout(10000);
            //关闭压缩
            builder.setCompressionEnabled(false);

            // The default debugger is enabled, and then the factory is replaced with
            // XmppDebuggerFactory.
            builder.enableDefaultDebugger();
            builder.setDebuggerFactory(new XmppDebuggerFactory());
            mConnection = new XMPPTCPConnection(builder.build());

            // Only connectionClosedOnError acts; the other callbacks are empty.
            mConnection.addConnectionListener(new ConnectionListener() {
                @Override
                public void connected(XMPPConnection xmppConnection) {
                }

                @Override
                public void authenticated(XMPPConnection xmppConnection, boolean b) {
                }

                @Override
                public void connectionClosed() {
                }

                @Override
                public void connectionClosedOnError(Exception e) {
                    Logger.dWrite(TAG, "connectionClosedOnError:" + e.toString());

                    // A stream error whose condition is conflict means the server closed this
                    // stream because the same account bound a session elsewhere.
                    if(e instanceof XMPPException.StreamErrorException) {
                        XMPPException.StreamErrorException streamErrorException = (XMPPException.StreamErrorException)e;
                        StreamError streamError = streamErrorException.getStreamError();
                        if(StreamError.Condition.conflict == streamError.getCondition()) {
                            //此时的用户已在另外一台机器上登陆，上报错误并关闭会话
                            VideoSdkErrorUtils.onError(VideoSdkErrorStatus.ERROR_API_CODE_IM_BY_OTHER_CLIENT, VideoSdkErrorStatus.ERROR_API_TAG_IM_BY_OTHER_CLIENT);
                            // Shuts down the whole SDK session after reporting the error.
                            SessionController.getSharedInstance().toShutDown();
                        }
                    }
                }
            });
            //加入断线重连
            ReconnectionManager reconnectionManager = ReconnectionManager
                    .getInstanceFor(mConnection);
            // Automatic reconnection retries at a fixed 5-second delay.
            reconnectionManager.setFixedDelay(5);
            reconnectionManager.enableAutomaticReconnection();

            // 使用PLAIN认证机制
            SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1");
            // The SASL blacklist in Smack is static, so this affects every connection in the
            // process; with SCRAM-SHA-1 and DIGEST-MD5 excluded, PLAIN is left available.
            SASLAuthentication.blacklistSASLMechanism("DIGEST-MD5");
            SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
        }
        return mConnection;
    }

    /**
     * Timer task that, when the connection is either disconnected or unauthenticated, disconnects
     * and then reconnects. It logs in again with the credentials Smack kept from the earlier login
     * and sends an available presence. Any exception is only printed.
     */
    public static class ReconnTimeTask extends TimerTask {
        @Override
        public void run() {
            if (!mConnection.isConnected()
                    || !mConnection.isAuthenticated()) {
                Logger.dWrite(TAG, "ReconnTimetask 断开重连...");
                mConnection.disconnect();
                try {
                    mConnection.connect();
                    mConnection.login();
                    Presence presence = new Presence(Presence.Type.available);
                    mConnection.sendStanza(presence);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Posts the timeout runnable to the main thread so the countdown can start there.
     */
    private void loginTimeoutDetection() {
        // 执行登录超时检测
        mHandler.post(loginTimeoutRunnable);
    }

    /**
     * Resets both flags, then runs an 8000 ms countdown that ticks every 200 ms. Each tick keeps
     * isTimerLogin true and cancels the countdown once isTimerCanceled is set. When the countdown
     * finishes, isTimerLogin becomes false, which doLogin reads as a timeout. For example, if
     * login takes 9 s, onFinish at 8 s sets the flag false and doLogin then reports a timeout.
     */
    public Runnable loginTimeoutRunnable = new Runnable() {
        public void run() {
            isTimerCanceled = false;
            isTimerLogin = true;

            mCountDownTimer = new CountDownTimer(8000, 200) {
                // 参数：总时长,计时的时间间隔
                @Override
                public void onFinish() {// 计时完毕时触发
                    isTimerLogin = false;//启动服务超时
                    if (!isTimerCanceled) {
                        Logger.dWrite(TAG, "launch im service over time");
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {
                    // 每计时一次回调一次
                    isTimerLogin = true;
                    // 登录完成就停止计时
                    if (isTimerCanceled) {
                        cancel();
                    }
                }
            };
            mCountDownTimer.start();// 开始计时
        }
    };

    /**
     * Uses the urn:xmpp:delay (XEP-0203) stamp when present, as on room history, and otherwise the
     * current time; the result is epoch milliseconds.
     */
    public static long getMessageTime(Message message) {
        final DelayInformation delay = (DelayInformation) message.getExtension("delay", "urn:xmpp:delay");
        final Date now = (delay == null ? new Date() : delay.getStamp());
        return now.getTime();
    }

    /**
     * 接收消息监听
     */
    public MessageListener mMultiChatMessageListener = new MessageListener() {
        @Override
        public void processMessage(Message message) {
            // Only groupchat messages are forwarded, with isGroup true; from is the room JID
            // including the occupant nickname.
            if (message.getType() == Message.Type.groupchat) {
                OnNewMessageListener newMsgListner = getOnNewMessageListener();
                if (newMsgListner != null) {
                    // getBody returns null for messages without a body, and that null is passed
                    // through to the listener.
                    newMsgListner.onNewMessage(message.getFrom().toString(), message.getTo().toString(), message.getBody(), getMessageTime(message), true);
                }
            }

        }
    };

    /**
     * 接收消息监听
     */
    public IncomingChatMessageListener mIncomingChatMessageListener = new IncomingChatMessageListener() {
        @Override
        public void newIncomingMessage(EntityBareJid from,
                                       Message message, Chat chat) {
            // Only chat-type messages are forwarded, with isGroup false and from as the sender's
            // bare JID.
            if (message.getType() == Message.Type.chat) {
                OnNewMessageListener newMsgListner = getOnNewMessageListener();
                if (newMsgListner != null) {
                    newMsgListner.onNewMessage(from.toString(), message.getTo().toString(), message.getBody(), getMessageTime(message), false);
                }
            }
        }
    };

    /**
     * 注册监听（单聊监听 邀请监听）
     */
    private void registerListener() {

        // 注册聊天监听
        ChatManager manager = ChatManager.getInstanceFor(mConnection);
        // 信息监听
        manager.addIncomingListener(mIncomingChatMessageListener);

        // 注册邀请监听
        MultiUserChatManager mucManager = MultiUserChatManager
                .getInstanceFor(mConnection);
        // The invitation listener only logs the room and the inviter; it does not join the room.
        mucManager.addInvitationListener(mInvitationListener);
    }

    /**
     * Logs each received room invitation and nothing else.
     */
    public InvitationListener mInvitationListener = new InvitationListener() {
        @Override
        public void invitationReceived(XMPPConnection connection, MultiUserChat room, EntityJid inviter, String reason, String password, Message message, MUCUser.Invite invitation) {
            Logger.dWrite(TAG, "invitationReceived to " + room.getRoom() + " by " + inviter);
        }
    };


    /**
     * 注销监听（单聊监听 邀请监听）
     */
    private void unregisterListener() {

        // Does nothing when there is no connection.
        if (mConnection != null) {
            // 注销聊天监听
            ChatManager manager = ChatManager.getInstanceFor(mConnection);
            // 信息监听
            manager.removeIncomingListener(mIncomingChatMessageListener);

            // 注销邀请监听
            MultiUserChatManager mucManager = MultiUserChatManager
                    .getInstanceFor(mConnection);
            mucManager.removeInvitationListener(mInvitationListener);
        }
    }

    /**
     * 登录回调
     */
    public interface OnResultDataListener {
        void onResultData(boolean isSuccess, String message);
    }

    public OnResultDataListener getOnResultDataListener() {
        return onResultDataListener;
    }

    public void setOnResultDataListener(OnResultDataListener onResultDataListener) {
        this.onResultDataListener = onResultDataListener;
    }

    public OnNewMessageListener getOnNewMessageListener() {
        return mOnNewMessageListener;
    }

    public void setOnNewMessageListener(OnNewMessageListener mOnNewMessageListener) {
        this.mOnNewMessageListener = mOnNewMessageListener;
    }

    /**
     * 登录回调
     *
     * @param isSuccess
     * @param message
     */
    private void onResult(boolean isSuccess, String message) {
        // The result is dropped when no listener is set.
        OnResultDataListener dataListener = getOnResultDataListener();
        if (dataListener != null) {
            dataListener.onResultData(isSuccess, message);
        }
    }

    /**
     * 接收消息回调
     */
    public interface OnNewMessageListener {
        void onNewMessage(String from, String to, String message,
                          long messageTime, boolean isGroup);
    }

    /**
     * 加入指定聊天室
     *
     * @param muc      聊天室
     * @param nickname 当前登录用户名
     */
    private void joinGroupChat(MultiUserChat muc, String nickname) {
        // Returns without any onResult callback when the room is already joined.
        if (muc.isJoined()) {
            return;
        }

        try {

            // An invalid nickname makes Resourcepart.from throw XmppStringprepException, which is
            // reported as a join failure.
            MucEnterConfiguration.Builder builder = muc.getEnterConfigurationBuilder(Resourcepart.from(nickname));
            // Asks for at most 5 history stanzas on entry; these carry delay stamps that
            // getMessageTime reads.
            builder.requestMaxStanzasHistory(5);
            MucEnterConfiguration mucEnterConfiguration = builder.build();
            // Listeners are added before join so history delivered during entry reaches
            // mMultiChatMessageListener.
            muc.addMessageListener(mMultiChatMessageListener);
            muc.addPresenceInterceptor(new PresenceListener() {
                @Override
                public void processPresence(Presence packet) {
                }
            });

            muc.addUserStatusListener(new UserStatusListener() {
                @Override
                public void kicked(Jid actor, String reason) {
                }

                @Override
                public void voiceGranted() {
                }

                @Override
                public void voiceRevoked() {
                }

                @Override
                public void banned(Jid actor, String reason) {
                }

                @Override
                public void membershipGranted() {
                }

                @Override
                public void membershipRevoked() {
                }

                @Override
                public void moderatorGranted() {
                }

                @Override
                public void moderatorRevoked() {
                }

                @Override
                public void ownershipGranted() {
                }

                @Override
                public void ownershipRevoked() {
                }

                @Override
                public void adminGranted() {
                }

                @Override
                public void adminRevoked() {
                }

                @Override
                public void roomDestroyed(MultiUserChat alternateMUC, String reason) {
                }

            });


            // Every listed exception from here or above is reported with the same join-failure
            // result.
            muc.join(mucEnterConfiguration);

            onResult(true, "加入群组聊天室成功");

        } catch (XmppStringprepException e) {
            onResult(false, "加入群组聊天室失败");
        } catch (SmackException.NoResponseException e) {
            onResult(false, "加入群组聊天室失败");
        } catch (XMPPException.XMPPErrorException e) {
            onResult(false, "加入群组聊天室失败");
        } catch (SmackException.NotConnectedException e) {
            onResult(false, "加入群组聊天室失败");
        } catch (InterruptedException e) {
            onResult(false, "加入群组聊天室失败");
        } catch (MultiUserChatException.NotAMucServiceException e) {
            onResult(false, "加入群组聊天室失败");
        }
    }


    /**
     * 创建群组聊天室
     *
     * @param roomName    聊天室id
     * @param invitedUser 群主
     * @param friendsJids 受邀用户JID
     * @param nickname    用户名
     * @return 返回聊天室领对象
     */
    public MultiUserChat createChatRoom(String roomName, String invitedUser,
                                        List<String> friendsJids, String nickname)
            throws InterruptedException, SmackException.NoResponseException,
            SmackException.NotConnectedException, XMPPException.XMPPErrorException,
            MultiUserChatException.MissingMucCreationAcknowledgeException,
            MultiUserChatException.MucAlreadyJoinedException, MultiUserChatException.NotAMucServiceException,
            XmppStringprepException {
        // A room name without "@" becomes name@conference.<service domain>.
        EntityBareJid jid = makeJid(roomName, mConnection.getXMPPServiceDomain(), true);
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(mConnection).getMultiUserChat(jid);
        // Creates the room and joins it under the given nickname; exceptions are passed to the
        // caller, not reported through onResult.
        muc.create(Resourcepart.from(nickname));
        Form form = muc.getConfigurationForm();
        Form answerForm = form.createAnswerForm();

        List<CharSequence> owners = new ArrayList<CharSequence>();
        // For example, invitedUser "bob" and friends ["carol"] on domain d give owners ["bob@d",
        // "carol@d"].
        owners.add(invitedUser + "@" + mConnection.getXMPPServiceDomain());
        if (friendsJids != null && !friendsJids.isEmpty()) {
            for (int i = 0; i < friendsJids.size(); i++) {
                // Passing through JidCreate validates and normalizes each friend JID; an invalid
                // one throws XmppStringprepException to the caller.
                owners.add(JidCreate.entityBareFrom(friendsJids.get(i) + "@" + mConnection.getXMPPServiceDomain()) + "");
            }
        }
        // Configures a public, persistent, non-members-only room with invites allowed, no password
        // and logging on; the x-muc fields are server-specific extensions.
        answerForm.setAnswer("muc#roomconfig_roomowners", owners);
        answerForm.setAnswer("muc#roomconfig_publicroom", true);
        answerForm.setAnswer("muc#roomconfig_persistentroom", true);
        answerForm.setAnswer("muc#roomconfig_membersonly", false);
        answerForm.setAnswer("muc#roomconfig_allowinvites", true);
        answerForm.setAnswer("muc#roomconfig_passwordprotectedroom", false);
        answerForm.setAnswer("muc#roomconfig_enablelogging", true);
        answerForm.setAnswer("x-muc#roomconfig_reservednick", false);
        answerForm.setAnswer("x-muc#roomconfig_canchangenick", true);
        answerForm.setAnswer("x-muc#roomconfig_registration", false);
        muc.sendConfigurationForm(answerForm);
        return muc;

    }

    /**
     * Unlike the other room methods, roomName must already be a full room JID because no
     * conference domain is appended. Returns null if parsing fails, and returns the room object
     * even when the join failed.
     */
    public MultiUserChat joinMultiUserChat(String roomName, String nickName) {
        MultiUserChat multiUserChat = null;
        EntityBareJid jid = null;
        try {
            jid = JidCreate.entityBareFrom(roomName);
            multiUserChat = MultiUserChatManager.getInstanceFor(mConnection).getMultiUserChat(jid);
            joinGroupChat(multiUserChat, nickName);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        return multiUserChat;
    }

    /**
     * 获取所有组聊天室
     *
     * @return
     */
    public Map<EntityBareJid, HostedRoom> getRooms() {
        // Merges the rooms of every MUC service; an exception stops the loop and returns whatever
        // was collected up to that point.
        MultiUserChatManager multiUserChatManager = MultiUserChatManager.getInstanceFor(mConnection);
        Map<EntityBareJid, HostedRoom> roomsHostedByEntityBareJid = new HashMap<EntityBareJid, HostedRoom>();

        try {
            List<DomainBareJid> domainbareJidList = multiUserChatManager.
                    getMucServiceDomains();
            for (DomainBareJid jid : domainbareJidList) {
                Map<EntityBareJid, HostedRoom> __roomsHostedByEntityBareJidMap = multiUserChatManager.getRoomsHostedBy(jid);
                roomsHostedByEntityBareJid.putAll(__roomsHostedByEntityBareJidMap);
            }

        } catch (SmackException.NoResponseException e) {
            Logger.dWrite(TAG, "getRooms error!", e);
        } catch (XMPPException.XMPPErrorException e) {
            Logger.dWrite(TAG, "getRooms error!", e);
        } catch (SmackException.NotConnectedException e) {
            Logger.dWrite(TAG, "getRooms error!", e);
        } catch (InterruptedException e) {
            Logger.dWrite(TAG, "getRooms error!", e);
        } catch (MultiUserChatException.NotAMucServiceException e) {
            Logger.dWrite(TAG, "getRooms error!", e);
        }

        return roomsHostedByEntityBareJid;
    }

    /**
     * 退出聊天室
     *
     * @param roomId
     */
    public void quitRoom(String roomId) {
        // Leaves the room; success or failure is reported through onResult.
        EntityBareJid jid = makeJid(roomId, mConnection.getXMPPServiceDomain(), true);
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(mConnection).getMultiUserChat(jid);

        try {
            muc.leave();
            onResult(true, "退出聊天室成功");
        } catch (SmackException.NotConnectedException e) {
            onResult(false, "退出聊天室失败");
        } catch (InterruptedException e) {
            onResult(false, "退出聊天室失败");
        }
    }

    /**
     * 发送消息
     *
     * @param roomId  群ID
     * @param message 消息内容
     */
    public void sendGroupMessage(String roomId, String message, String senderId, boolean wilderInfo, OnMessageSendingListener onMessageSendingListener) {

        // Joins first using mUserName as the nickname; joinGroupChat reports its own onResult,
        // separate from the send callback.
        EntityBareJid jib = makeJid(roomId, mConnection.getXMPPServiceDomain(), true);
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(mConnection).getMultiUserChat(jib);
        joinGroupChat(muc, mUserName);
        Exception cause = null;
        try {
            // For example, message "hi" and senderId "42" give
            // {"typeId":"1003","content":"hi","senderId":"42"}, with JSON.toJSONString quoting and
            // escaping both values.
            String finalMessage = wilderInfo ? "{\"typeId\":\"1003\",\"content\":" + JSON.toJSONString(message) + ",\"senderId\":" + JSON.toJSONString(senderId) + "}" : message;
            muc.sendMessage(finalMessage);
            // The success callback receives the original message, not the wrapped JSON.
            if (onMessageSendingListener != null)
                onMessageSendingListener.onSendSuccess(message, 0, 0);
            return;
        } catch (SmackException.NotConnectedException e) {
            cause = e;
        } catch (InterruptedException e) {
            cause = e;
        }
        // Only reached after an exception, so cause is set; failure uses code 500 and an empty
        // reason when the exception has no message.
        if (onMessageSendingListener != null)
            onMessageSendingListener.onSendFailure(message, 500, TextUtils.isEmpty(cause.getMessage()) ? "" : cause.getMessage());
    }

    public void sendMessage(String to, String message, OnMessageSendingListener onMessageSendingListener) {

        // A plain user name becomes name@<service domain>; chatWith returns the chat for that JID.
        EntityBareJid jid = makeJid(to, mConnection.getXMPPServiceDomain(), false);
        ChatManager manager = ChatManager.getInstanceFor(mConnection);
        Chat newChat = manager.chatWith(jid);
        Exception cause = null;
        try {
            newChat.send(message);
            if (onMessageSendingListener != null)
                onMessageSendingListener.onSendSuccess(message, 0, 0);
            return;
        } catch (SmackException.NotConnectedException e) {
            cause = e;
        } catch (InterruptedException e) {
            cause = e;
        }
        // Only reached after an exception; reports code 500 with the exception message, or an
        // empty reason if it has none.
        if (onMessageSendingListener != null)
            onMessageSendingListener.onSendFailure(message, 500, TextUtils.isEmpty(cause.getMessage()) ? "" : cause.getMessage());
    }

    private EntityBareJid makeJid(String jid, DomainBareJid xmppDomain, boolean isGroup) {

        if (!StringUtils.isEmpty(jid)) {
            if (!jid.contains("@")) {
                if (isGroup)
                    jid = jid + "@" + "conference." + xmppDomain;
                else
                    jid = jid + "@" + xmppDomain;
            }
        }

        EntityBareJid _jid = null;
        try {
            _jid = JidCreate.entityBareFrom(jid);
        } catch (XmppStringprepException e) {
        }
        return _jid;
    }

}
