/*
 * Runs one remote video banking session on Android by combining a messaging service and a video
 * chat service, both obtained from ServiceManager, with REST calls made through
 * BusinessController. setup resets the per-session state, wires both services to report back to
 * this object, fetches a token, logs into messaging and, three seconds after a successful login,
 * launches a session. Each incoming message is sorted by its typeId. Command ids go to
 * onRawMessage, which can build the RoomInfo and enter the room, shut the session down, or react
 * to pause, audio, PPT, resolution, signature and screen-share events. Chat ids go to the single
 * message update listener, and all other messages go to the SessionController receivers. Session
 * id, teller, group id, room info and the share maps are shared fields read by many methods, and
 * teardown undoes what setup wired.
 */
package com.valtetix.remotebank.sdk.session;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.artvc.client.ARTVCView;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.VideoBankClient;
import com.valtetix.remotebank.sdk.VideoSource;
import com.valtetix.remotebank.sdk.VideoViewMaintainer;
import com.valtetix.remotebank.sdk.action.EvaluationSubmitAction;
import com.valtetix.remotebank.sdk.action.FileUploaderAction;
import com.valtetix.remotebank.sdk.action.UserInfoUpdateAction;
import com.valtetix.remotebank.sdk.model.EscapedMessage;
import com.valtetix.remotebank.sdk.model.ReqData;
import com.valtetix.remotebank.sdk.model.UserInfo;
import com.valtetix.remotebank.sdk.model.VideoSdkErrorStatus;
import com.valtetix.remotebank.sdk.model.VideoSdkStatus;
import com.valtetix.remotebank.sdk.service.EvaluationSubmitListener;
import com.valtetix.remotebank.sdk.service.MessagingService;
import com.valtetix.remotebank.sdk.service.OnCallingShutDownListener;
import com.valtetix.remotebank.sdk.service.OnGroupEventListener;
import com.valtetix.remotebank.sdk.service.OnLineUpNumListener;
import com.valtetix.remotebank.sdk.service.OnLocalViewFirstFrameListener;
import com.valtetix.remotebank.sdk.service.OnLoginResultListener;
import com.valtetix.remotebank.sdk.service.OnMessageReceivingListener;
import com.valtetix.remotebank.sdk.service.OnMessageSendingListener;
import com.valtetix.remotebank.sdk.service.OnRemoteShareScreenListener;
import com.valtetix.remotebank.sdk.service.OnRemoteViewFirstFrameListener;
import com.valtetix.remotebank.sdk.service.OnUploadImgListener;
import com.valtetix.remotebank.sdk.service.OnVideoChatListener;
import com.valtetix.remotebank.sdk.service.OnVideoScreenStatusListener;
import com.valtetix.remotebank.sdk.service.OnVideoSizeChangeListener;
import com.valtetix.remotebank.sdk.service.OnVideoViewOrientationListener;
import com.valtetix.remotebank.sdk.service.OnZimResultListener;
import com.valtetix.remotebank.sdk.service.ServiceManager;
import com.valtetix.remotebank.sdk.service.StringEscapingUtils;
import com.valtetix.remotebank.sdk.service.VideoChatService;
import com.valtetix.remotebank.sdk.service.impl.alipay.AlipayVideoChatService;
import com.valtetix.remotebank.sdk.session.controller.BusinessController;
import com.valtetix.remotebank.sdk.session.controller.DispatchHandler;
import com.valtetix.remotebank.sdk.session.controller.ListenerController;
import com.valtetix.remotebank.sdk.session.controller.ParticipantsManager;
import com.valtetix.remotebank.sdk.session.listener.OnMessageUpdateListener;
import com.valtetix.remotebank.sdk.session.listener.OnParticipantUpdateListener;
import com.valtetix.remotebank.sdk.session.listener.OnPraiseUpdateListener;
import com.valtetix.remotebank.sdk.session.listener.OnTransferInfoListener;
import com.valtetix.remotebank.sdk.session.listener.OnVideoFrameUpdateListener;
import com.valtetix.remotebank.sdk.session.listener.OnVideoStatusListener;
import com.valtetix.remotebank.sdk.session.model.RoomInfo;
import com.valtetix.remotebank.sdk.ui.ScreenRecorder;
import com.valtetix.remotebank.sdk.ui.activity.UserSignatureActivity;
import com.valtetix.remotebank.sdk.ui.video.factory.VideoViewModelsFactory;
import com.valtetix.remotebank.sdk.ui.video.model.MessagesViewModel;
import com.valtetix.remotebank.sdk.ui.video.repository.MessagesRepository;
import com.valtetix.remotebank.sdk.util.ApplicationMonitor;
import com.valtetix.remotebank.sdk.util.ContextUtil;
import com.valtetix.remotebank.sdk.util.Logger;
import com.valtetix.remotebank.sdk.util.MainHandlerController;
import com.valtetix.remotebank.sdk.util.PhoneCallReconnectionUtils;
import com.valtetix.remotebank.sdk.util.RingtoneUtils;
import com.valtetix.remotebank.sdk.util.VideoSdkErrorUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class InstanceSession implements OnMessageReceivingListener, OnVideoChatListener, OnGroupEventListener {
    public static final String TAG = "InstanceSession";
    /**
     * Static lists, so every instance shares one classification table. onNewMessage looks up an
     * incoming typeId in the command list first, then in the message list.
     */
    public static List<String> mClientCommendType = new ArrayList<>();
    public static List<String> mClientMessageType = new ArrayList<>();
    public String mBaseUrl;
    public BusinessController mBusinessController = new BusinessController();
    /**
     * The chat group that outgoing messages target. It stays null until enterRoom or onEnterGroup
     * sets it, and setup, exitRoom and a matching onExitGroup clear it again. While it is null,
     * sendMessage shows a toast and sends nothing.
     */
    public String mGroupId;
    /**
     * DispatchHandler is built around this session. onRawMessage posts what 0 when a session
     * starts, toShutDown posts what 1, and both teardown methods remove any pending what 0.
     */
    public Handler mHandler = new DispatchHandler(this);
    public InstanceSessionCallback mInstanceSessionCallback;
    public boolean mLocalAudioOnly;
    public Context mContext;
    public MessagingService mMessagingService;
    /**
     * Filled from the token fetch in login, then copied into each RoomInfo built by onRawMessage
     * so that enterRoom can pass it to the video service.
     */
    public String mMpaasSig;
    public OnLineUpNumListener mOnLineUpNumListener;
    public OnLocalViewFirstFrameListener mOnLocalViewFirstFrameListener;
    public OnRemoteViewFirstFrameListener mOnRemoteViewFirstFrameListener;
    public OnSetupListener mOnSetupListener;
    public OnTeardownListener mOnTeardownListener;
    public OnToggleFloatingListener mOnToggleFloatingListener;
    public OnTogglePPTListener mOnTogglePPTListener;
    public OnTransferInfoListener mOnTransferInfoListener;
    public OnVideoViewOrientationListener mOnVideoViewOrientationListener;
    public int mOrientation;
    /**
     * Holds the user ids currently in the video room. onUserEnter adds to it, onUserExit removes
     * from it, and exitRoom empties it.
     */
    public ParticipantsManager mParticipantsManager = new ParticipantsManager();
    public Bitmap mPptBitmap;
    /**
     * Built in onRawMessage when an answer with state "0" arrives, and cleared by finishLaunch.
     * enterRoom reads its chat room id.
     */
    public RoomInfo mRoomInfo;
    /**
     * Reset to null by launch, then set by the launch callback or by an accepted answer.
     * onRawMessage compares incoming session ids against it to drop answers and shutdowns that
     * belong to another session.
     */
    public String mSessionId;
    public Date mStartingDate;
    public String mTellerAccount;
    public String mTellerId;
    public UserInfo mUserInfo;
    public VideoChatService mVideoChatService;
    public String mVideoQuality;
    public PhoneCallReconnectionUtils mPhoneCallReconnectionUtils;
    public VideoViewMaintainer mVideoViewMaintainer;
    public ListenerController mListenerController = new ListenerController();
    public VideoSource mVideoSource = new VideoSource();
    public volatile boolean isShutByApp = true;
    /**
     * Maps a teller id to 1 while that teller shares a screen. An entry is removed when the
     * sharing flag drops back to 0 or when the user leaves the room.
     */
    public Map<String, Integer> mRemoteShare = new HashMap<>();
    /**
     * Entries keyed by teller id are removed here when sharing stops or when the user exits. The
     * map itself is handed out through getRemoteShareViewMap.
     */
    public Map<String, String> mRemoteShareViewRate = new HashMap<>();
    public OnVideoRemoteSignListener onVideoRemoteSignListener;
    public OnZimResultListener onZimResultListener;
    public OnCallingShutDownListener onCallingShutDownListener;
    public OnSnapshotListener onSnapshotListener;
    public OnRemoteUserPause onRemoteUserPause;
    public OnRemoteUserAudio onRemoteUserAudio;

    public interface OnRemoteUserAudio {
        void onAudio();
    }

    public interface OnRemoteUserPause {
        void onPause();
    }

    public interface OnVideoRemoteSignListener {
        void onVideoRemoteSign();
    }

    public interface OnSetupListener {
        void onSetup();
    }

    public interface OnTeardownListener {
        void onTeardown();
    }

    /**
     * Called from the PPT branch of onRawMessage with the context, the sharing user id, whether
     * PPT is on, whether the frame is taller than wide, and the PPT image URL.
     */
    public interface OnTogglePPTListener {
        void isPPT(Context context, String str, boolean z, boolean z2, String str2);
    }

    public interface OnToggleFloatingListener {
        void onToggleFloating(boolean z);
    }

    // Type ids handled as session commands, and type ids forwarded as chat messages
    static {
        mClientCommendType.add("2005");
        mClientCommendType.add("2003");
        mClientCommendType.add("2001");
        mClientCommendType.add("1007");
        mClientCommendType.add("1008");
        mClientCommendType.add("1011");
        mClientCommendType.add("1012");
        mClientCommendType.add("2000");
        mClientCommendType.add("2030");
        mClientCommendType.add("1013");
        mClientMessageType.add("1003");
        mClientMessageType.add("1005");
        mClientMessageType.add("1006");
        mClientMessageType.add("1004");
    }

    /**
     * Only stores the context and creates the view maintainer. The services and user data exist
     * only after setup.
     */
    public InstanceSession(Context context) {
        this.mContext = context;
        this.mVideoViewMaintainer = new VideoViewMaintainer();
    }

    /**
     * Static entry point that hands the application to the shared ServiceManager. Call it before
     * setup, because updateServices asks that manager for the messaging and video services.
     */
    public static void boot(Application context) {
        ServiceManager.getSharedInstance().boot(context);
    }

    /**
     * Sends to the current group. While mGroupId is null, the overload below shows a toast and
     * sends nothing.
     */
    public void sendMessage(String message) {
        sendMessage(this.mGroupId, message);
    }

    /**
     * Video-service callback that delivers the frame requested by snapShotLocal(listener) to the
     * listener stored there.
     */
    @Override
    public void snapShotLocal(Bitmap bitmap) {
        OnSnapshotListener onSnapshotListener = this.onSnapshotListener;
        if (onSnapshotListener != null) {
            onSnapshotListener.snapShotLocal(bitmap);
        }
    }

    /**
     * Two steps run in order. The message goes out over the group conversation first, and only
     * after that succeeds is it reported to the message listener and recorded through
     * BusinessController. Toast duration 0 is Toast.LENGTH_SHORT.
     */
    public void sendMessage(String groupId, final String message) {
        if (groupId == null) {
            Toast.makeText(this.mContext, this.mContext.getString(R.string.label_im_send_fail_without_group_id), 0).show();
            return;
        }
        // getMUCConversation returns an untyped handle that is passed straight back to the same
        // service's sendMessage.
        Object conversation = this.mMessagingService.getMUCConversation(groupId);
        this.mMessagingService.sendMessage(conversation, message, this.mUserInfo.getUserId(), new OnMessageSendingListener() {
            @Override
            public void onSendFailure(String failedMessage, int errorCode, String description) {
            }

            // Uses the message captured from the outer call, not sentMessage, when telling the
            // update listener what the local user sent.
            @Override
            public void onSendSuccess(String sentMessage, long messageId, long timestamp) {
                OnMessageUpdateListener listener = InstanceSession.this.mListenerController.getOnMessageUpdateListeners();
                if (listener != null) {
                    listener.onSendMessage(InstanceSession.this.mUserInfo.getUserId(), message, messageId, timestamp);
                }
                // The server copy is written only after the chat send succeeds. When the server
                // rejects it, the reason it returns is shown as a toast.
                InstanceSession.this.mBusinessController.sendMessage(InstanceSession.this.mBaseUrl, InstanceSession.this.mUserInfo, InstanceSession.this.mSessionId, message, new BusinessController.OnMessageSendListener() {
                    @Override
                    public void onMessageSend(boolean response, String reason) {
                        if (!response) {
                            Toast.makeText(InstanceSession.this.mContext, reason, 0).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * The listener is stored only when a video service exists, and it is stored before the
     * snapshot is requested, so the snapShotLocal(Bitmap) callback can find it.
     */
    public void snapShotLocal(OnSnapshotListener listener) {
        VideoChatService videoChatService = this.mVideoChatService;
        if (videoChatService != null) {
            this.onSnapshotListener = listener;
            videoChatService.snapShotLocal();
        }
    }

    /**
     * Resets all per-session state before anything else runs: no group, no PPT, audio-only off,
     * video quality "low", and empty share maps. It then rebuilds the services and starts login.
     * The order matters because updateServices passes the video service to
     * mPhoneCallReconnectionUtils, so that object must be fetched and registered first.
     */
    public void setup(String baseUrl, UserInfo user) {
        this.mBaseUrl = baseUrl;
        this.mUserInfo = user;
        this.mGroupId = null;
        this.mPptBitmap = null;
        this.mLocalAudioOnly = false;
        this.mVideoQuality = "low";
        this.mVideoSource.setType(0);
        this.mOrientation = 1;
        // Shared instance, registered with the context here and unregistered again in teardown.
        this.mPhoneCallReconnectionUtils = PhoneCallReconnectionUtils.getInstance();
        this.mPhoneCallReconnectionUtils.register(this.mContext);
        this.mRemoteShare.clear();
        this.mRemoteShareViewRate.clear();
        ServiceManager.getSharedInstance().setActiveCarrier(2);
        // Must run before login, because login's token callback calls mMessagingService.login.
        updateServices("");
        login(baseUrl, this.mUserInfo);
    }

    /**
     * A lighter teardown that only drops a pending what 0. It leaves messaging logged in, the room
     * entered and the screen service running.
     */
    public void teardownNotLoginOutIM() {
        this.mHandler.removeMessages(0);
    }

    /**
     * Reverses setup. It logs out of messaging, leaves the video room and detaches the listener so
     * that late video callbacks no longer reach this object. It then stops the screen-recorder
     * service and unregisters the phone-call helper. This expects setup to have run, since
     * mPhoneCallReconnectionUtils is used without a null check.
     */
    public void teardown() {
        this.mHandler.removeMessages(0);
        MessagingService messagingService = this.mMessagingService;
        if (messagingService != null) {
            messagingService.logout();
        }
        VideoChatService videoChatService = this.mVideoChatService;
        if (videoChatService != null) {
            videoChatService.exitRoom();
            this.mVideoChatService.setOnVideoChatListener(null);
        }
        stopScreenService();
        this.mPhoneCallReconnectionUtils.unregister(this.mContext);
        this.mPptBitmap = null;
    }

    /**
     * Runs as a chain of two asynchronous steps. The token fetch supplies the user id, token and
     * signature, and messaging login then uses them. Each failure is reported through
     * VideoSdkErrorUtils with the failing step's code.
     */
    private void login(String baseUrl, final UserInfo userInfo) {
        this.mBusinessController.fetchToken(baseUrl, userInfo, new BusinessController.OnTokenFetchListener() {
            @Override
            public void onTokenFetch(String key, String token, String mpaasSig) {
                // The server-issued key becomes the user id on both the passed object and
                // mUserInfo. Usually they are the same object, but setting both keeps them in step
                // if a caller passes a different one.
                userInfo.setUserId(key);
                InstanceSession.this.mUserInfo.setUserId(key);
                InstanceSession.this.mMpaasSig = mpaasSig;
                InstanceSession.this.mMessagingService.login(userInfo.getUserId(), token, new OnLoginResultListener() {
                    @Override
                    public void onLoginResult(boolean success, String error) {
                        if (success) {
                            // launch runs on the main handler three seconds after a successful
                            // login, not at once. launch itself still checks that a session is
                            // active.
                            MainHandlerController.getInstance().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    InstanceSession.this.launch(userInfo);
                                }
                            }, 3000L);
                            Logger.dWrite(InstanceSession.TAG, "login message service success");
                            return;
                        }
                        Logger.dWrite(InstanceSession.TAG, "登录底层消息通道失败");
                        VideoSdkErrorUtils.onError(VideoSdkErrorStatus.ERROR_API_CODE_IM, VideoSdkErrorStatus.ERROR_API_TAG_IM + error);
                    }
                });
            }

            // A token fetch failure passes the server's code and message through unchanged.
            @Override
            public void onError(int code, String message) {
                Logger.dWrite(InstanceSession.TAG, "登录底层消息通道失败");
                VideoSdkErrorUtils.onError(code, message);
            }
        });
    }

    /**
     * Returns without doing anything unless SessionController reports an active session, so a
     * launch that was scheduled after a teardown does nothing. Clearing the session and teller ids
     * first means that stale ids are never matched while the request is in flight.
     */
    public void launch(UserInfo userInfo) {
        if (!SessionController.getSharedInstance().hasActiveSession()) {
            return;
        }
        this.mSessionId = null;
        this.mTellerId = null;
        this.mBusinessController.launchSession(this.mBaseUrl, userInfo, new BusinessController.OnSessionLaunchListener() {
            @Override
            public void onSessionLaunch(String sessionId, String tellerId) {
                InstanceSession.this.mTellerId = tellerId;
                InstanceSession.this.mSessionId = sessionId;
                // Reattaches this object as the video listener, since teardown may have set it to
                // null.
                if (InstanceSession.this.mVideoChatService != null) {
                    InstanceSession.this.mVideoChatService.setOnVideoChatListener(InstanceSession.this);
                }
            }

            @Override
            public void onError(int code, String message) {
                VideoSdkErrorUtils.onError(code, message);
            }
        });
    }

    /**
     * The only caller passes mRoomInfo itself, so the chat room joined and the video room entered
     * come from the same RoomInfo. Local audio starts only after enterRoom has been issued.
     */
    public void enterRoom(RoomInfo roomInfo) {
        String token = roomInfo.getToken();
        this.mGroupId = roomInfo.getChatRoomId();
        this.mMessagingService.joinChatRoom(this.mRoomInfo.getChatRoomId(), this.mUserInfo.getUserId());
        this.mVideoChatService.enterRoom(this.mUserInfo.getUserId(), token, roomInfo.getRoomId(), roomInfo.getNonce(), roomInfo.getTimestamp(), roomInfo.getUrl(), roomInfo.getMpaasSig());
        this.mVideoChatService.startLocalAudio();
    }

    /**
     * Local audio is stopped before leaving the room. The participant list is cleared even when
     * there is no video service, so later onUserEnter events start again from an empty list.
     */
    public void exitRoom() {
        this.mGroupId = null;
        VideoChatService videoChatService = this.mVideoChatService;
        if (videoChatService != null) {
            videoChatService.stopLocalAudio();
            this.mVideoChatService.exitRoom();
        }
        this.mParticipantsManager.clear();
    }

    /**
     * Reports the end of the current mSessionId to the server, then drops the room info. A new
     * room needs another accepted answer before enterRoom can run again.
     */
    public void finishLaunch() {
        this.mBusinessController.finishLaunchSession(this.mBaseUrl, this.mUserInfo, this.mSessionId);
        this.mRoomInfo = null;
    }

    /**
     * Sends JSON as a group notification. Success and failure are fanned out to every
     * OnMessageSendingListener that SessionController held when this was called.
     */
    public void sendCustomNotification(final String json) {
        SessionController center = SessionController.getSharedInstance();
        // The list is taken once, at the moment of sending, so listeners added while a send is in
        // flight are not told about its result.
        final List<OnMessageSendingListener> listeners = center.getOnMessageSendingListeners();
        MessagingService messagingService = this.mMessagingService;
        if (messagingService != null) {
            messagingService.sendCustomNotification(this.mGroupId, json, this.mUserInfo.getUserId(), new OnMessageSendingListener() {
                @Override
                public void onSendFailure(String message, int errorCode, String description) {
                    for (OnMessageSendingListener listener : listeners) {
                        listener.onSendFailure(message, errorCode, description);
                    }
                }

                @Override
                public void onSendSuccess(String message, long messageId, long timestamp) {
                    for (OnMessageSendingListener listener : listeners) {
                        listener.onSendSuccess(message, messageId, timestamp);
                    }
                }
            });
            return;
        }
        // Without a messaging service, each listener receives an immediate failure with error code
        // 1 and an empty description.
        for (OnMessageSendingListener listener : listeners) {
            listener.onSendFailure(this.mContext.getString(R.string.label_im_not_open_reply_yet), 1, "");
        }
    }

    public void addOnVideoFrameUpdateListener(OnVideoFrameUpdateListener listener) {
        this.mListenerController.addOnVideoFrameUpdateListener(listener);
    }

    public void addParticipantsListener(OnParticipantUpdateListener listener) {
        this.mListenerController.addOnParticipantUpdateListener(listener);
    }

    public void addPraiseUpdateListener(OnPraiseUpdateListener listener) {
        this.mListenerController.addPraiseUpdateListener(listener);
    }

    @Deprecated
    private void queryConfiguration(String configuration, JSONObject carrier) {
        this.mBusinessController.queryCarrier(configuration, new BusinessController.OnCarrierQueryListener() {
            @Override
            public void onCarrierQuery(boolean succeed, int carrierType, String carrierConfiguration) {
            }
        });
    }

    private void onUpFileError(OnUploadImgListener onUpLoadImgListener) {
        String info = this.mContext.getString(R.string.label_up_load_fail);
        if (onUpLoadImgListener != null) {
            onUpLoadImgListener.isUploadImg(false, "", info);
        }
        VideoSdkErrorUtils.onError(VideoSdkErrorStatus.ERROR_API_CODE_FILE_UP, info);
    }

    public void removeParticipantsListener(OnParticipantUpdateListener listener) {
        this.mListenerController.removeOnParticipantUpdateListener(listener);
    }

    public void removePraiseUpdateListener(OnPraiseUpdateListener listener) {
        this.mListenerController.removePraiseUpdateListener(listener);
    }

    public void removeOnVideoFrameUpdateListener(OnVideoFrameUpdateListener listener) {
        this.mListenerController.removeOnVideoFrameUpdateListener(listener);
    }

    /**
     * Clears the group only when the exit matches the current one, so a late exit from an old
     * group does not wipe a newer group id.
     */
    @Override
    public void onExitGroup(String groupId) {
        if (groupId != null && groupId.equals(this.mGroupId)) {
            this.mGroupId = null;
        }
    }

    /**
     * Records a newly entered group. A null id, or the group that is already current, changes
     * nothing.
     */
    @Override
    public void onEnterGroup(String groupId) {
        if (groupId != null && !groupId.equals(this.mGroupId)) {
            this.mGroupId = groupId;
        }
    }

    @Override
    public void onCapturedAudioFrame(byte[] data, int channel, int sampleRate, long timestamp) {
    }

    /**
     * A null userId stands for the local user, so listeners always receive an id.
     */
    @Override
    public void onFirstVideoFrame(String userId, int width, int height, int elapsed) {
        if (userId == null) {
            userId = this.mUserInfo.getUserId();
        }
        for (OnVideoFrameUpdateListener listener : this.mListenerController.getOnVideoFrameUpdateListeners()) {
            listener.onFirstVideoFrame(userId, width, height, elapsed);
        }
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        if (userId == null) {
            userId = this.mUserInfo.getUserId();
        }
        for (OnVideoFrameUpdateListener listener : this.mListenerController.getOnVideoFrameUpdateListeners()) {
            listener.onUserVideoAvailable(userId, available);
        }
    }

    /**
     * Adds the user and notifies listeners only when that user is not yet listed and the
     * SessionController's own user id is not in the list either. A repeated enter for the same
     * user is ignored.
     */
    @Override
    public void onUserEnter(String userId) {
        if (!this.mParticipantsManager.has(userId) && !this.mParticipantsManager.has(SessionController.getSharedInstance().getUserId())) {
            this.mParticipantsManager.add(userId);
            for (OnParticipantUpdateListener listener : this.mListenerController.getOnParticipantUpdateListeners()) {
                listener.onParticipantEnter(userId);
            }
        }
    }

    /**
     * An exit for an unknown user is ignored. Otherwise the user is dropped from the list and from
     * both share maps before listeners hear about the exit.
     */
    @Override
    public void onUserExit(String userId, int reason) {
        if (!this.mParticipantsManager.has(userId)) {
            return;
        }
        this.mParticipantsManager.remove(userId);
        removeRemoteShareId(userId);
        for (OnParticipantUpdateListener listener : this.mListenerController.getOnParticipantUpdateListeners()) {
            listener.onParticipantExit(userId, reason);
        }
    }

    /**
     * Every non-empty message is logged and sorted by its typeId. Text that is not JSON, or that
     * lacks "typeId", goes to the SessionController receivers. For example, a JSON message whose
     * typeId is "1003" goes to the message update listener, and a typeId found in neither list is
     * also passed on to the receivers.
     */
    @Override
    public void onNewMessage(String message, String originMessage, long messageId, long timestamp) {
        StringBuilder sb = new StringBuilder();
        sb.append("onNewMessage: ");
        sb.append(originMessage);
        Logger.dWrite(TAG, sb.toString());
        // An empty or null original message is dropped without notifying anyone.
        if (!TextUtils.isEmpty(originMessage)) {
            boolean isJson = StringEscapingUtils.isJSON(originMessage);
            if (!isJson || !originMessage.contains("typeId")) {
                onThrowOutMessage(message, originMessage, messageId, timestamp);
                return;
            }
            String messageType = StringEscapingUtils.getType(originMessage);
            // The type id is passed in the first parameter position of onRawMessage.
            if (mClientCommendType.contains(messageType)) {
                onRawMessage(messageType, message, originMessage, messageId, timestamp);
            } else if (mClientMessageType.contains(messageType)) {
                OnMessageUpdateListener listener = this.mListenerController.getOnMessageUpdateListeners();
                if (listener != null) {
                    listener.onNewMessage(message, originMessage, messageId, timestamp);
                }
            } else {
                onThrowOutMessage(message, originMessage, messageId, timestamp);
            }
        }
    }

    /**
     * Fallback delivery that gives the message unchanged to every receiver registered on
     * SessionController.
     */
    private void onThrowOutMessage(String message, String originMessage, long messageId, long timestamp) {
        SessionController center = SessionController.getSharedInstance();
        List<OnMessageReceivingListener> listeners = center.getOnMessageReceivingListeners();
        for (OnMessageReceivingListener listener : listeners) {
            listener.onNewMessage(message, originMessage, messageId, timestamp);
        }
    }

    /**
     * Whatever the parameter names say, the first parameter carries the type id, the second the
     * displayed message text, and json the raw original. Each branch asks StringEscapingUtils
     * whether the type matches, and only the first branch that matches runs.
     */
    private void onRawMessage(String message, String sender, String json, long messageId, long messageTime) {
        EscapedMessage rawMessage = StringEscapingUtils.getRaw(json);
        SessionController controller = SessionController.getSharedInstance();
        // An answer with state "0" starts the session, state "1" reports a shutdown while calling,
        // and any other state launches again.
        if (StringEscapingUtils.isAnswerReject(message)) {
            if (StringEscapingUtils.getState(json).equals("0")) {
                Logger.dWrite(TAG, "session id = " + this.mSessionId);
                String currentSessionId = this.mSessionId;
                // While a session is already known, an answer for a different session id is
                // ignored. With no session yet, the first accepted answer is taken.
                if (currentSessionId != null && !currentSessionId.equals(StringEscapingUtils.getSessionId(json))) {
                    return;
                }
                this.mTellerAccount = rawMessage.getTellerAccount();
                this.mSessionId = StringEscapingUtils.getSessionId(json);
                this.mTellerId = rawMessage.getTellerId();
                // The RoomInfo is built from the answer's channel id, token and chat room id plus
                // the signature from login. enterRoom then uses it to join both the chat and the
                // video room.
                this.mRoomInfo = new RoomInfo(rawMessage.getChannelId());
                this.mRoomInfo.setToken(rawMessage.getMtoken());
                this.mRoomInfo.setChatRoomId(rawMessage.getRoomId());
                this.mRoomInfo.setMpaasSig(this.mMpaasSig);
                this.mStartingDate = new Date();
                // The handler signal for the session start is posted before the room is entered
                // and before listeners receive SESSION_START.
                this.mHandler.sendEmptyMessage(0);
                RoomInfo roomInfo = this.mRoomInfo;
                if (roomInfo != null) {
                    enterRoom(roomInfo);
                    for (OnVideoStatusListener listener : controller.getOnVideoStatusListener()) {
                        if (listener != null) {
                            listener.onVideoStatus(VideoSdkStatus.SESSION_START.getStatus());
                        }
                    }
                }
                // The location is shared with the other side as a custom notification, but only
                // when SessionController has a non-empty address.
                if (!TextUtils.isEmpty(controller.getAddress())) {
                    EscapedMessage sendGps = new EscapedMessage();
                    sendGps.setTypeId("4000");
                    sendGps.setLong(controller.getLong());
                    sendGps.setLat(controller.getLat());
                    sendGps.setAddress(controller.getAddress());
                    String gpsJson = JSON.toJSONString(sendGps, false);
                    sendCustomNotification(gpsJson);
                }
                // A fresh messages view model is installed for each started session, so messages
                // from an earlier session are not carried over.
                MessagesRepository.getSharedInstance().setViewModel(new VideoViewModelsFactory().create(MessagesViewModel.class));
            } else if (StringEscapingUtils.getState(json).equals("1")) {
                OnCallingShutDownListener onCallingShutDownListener = this.onCallingShutDownListener;
                if (onCallingShutDownListener != null) {
                    onCallingShutDownListener.onCallingShutDown(controller.isAppointment());
                }
            } else {
                // An answer in any state other than "0" or "1" starts a new launch request for the
                // current user.
                launch(this.mUserInfo);
            }
        } else if (StringEscapingUtils.isShutdown(message)) {
            String currentSessionId = this.mSessionId;
            if (currentSessionId != null && currentSessionId.equals(StringEscapingUtils.getSessionId(json))) {
                Logger.dWrite(TAG, "isShutdown: " + this.mSessionId + ", isShutdown");
                toShutDown();
            }
        } else if (StringEscapingUtils.isPause(message)) {
            if (controller.isRingPlaying()) {
                RingtoneUtils.stopDialing();
            } else {
                RingtoneUtils.startDialing(this.mContext);
            }
            // 0 when the remote state is "0", otherwise 1
            controller.setRemoteUserIsPause(rawMessage.getUserId(), TextUtils.isEmpty(rawMessage.getState()) || !rawMessage.getState().equals("0") ? 1 : 0);
            OnRemoteUserPause onRemoteUserPause = this.onRemoteUserPause;
            if (onRemoteUserPause != null) {
                onRemoteUserPause.onPause();
            }
        } else if (StringEscapingUtils.isRemoteAudio(message)) {
            // Same mapping as the pause flag above. An empty state, or any state other than "0",
            // stores 1 for that user.
            controller.setRemoteUserAudio(rawMessage.getUserId(), TextUtils.isEmpty(rawMessage.getState()) || !rawMessage.getState().equals("0") ? 1 : 0);
            OnRemoteUserAudio onRemoteUserAudio = this.onRemoteUserAudio;
            if (onRemoteUserAudio != null) {
                onRemoteUserAudio.onAudio();
            }
        } else if (StringEscapingUtils.isTogglingScreen(message)) {
            String id = StringEscapingUtils.getUserId(json);
            boolean screenSharing = StringEscapingUtils.isScreenSharing(json);
            togglePpt(id, screenSharing);
        } else if (StringEscapingUtils.isToggingPpt(message)) {
            String pptUserId = StringEscapingUtils.getUserId(json);
            boolean ppt = StringEscapingUtils.isPptOn(json);
            String pptImageUrl = StringEscapingUtils.getPPTImageUrl(json);
            togglePpt(pptUserId, ppt);
            controller.setShowingPPT(ppt);
            // Orientation is worked out from the frame size. For example, width 720 and height
            // 1280 give a vertical frame, and a square frame counts as not vertical.
            boolean isVertical = rawMessage.getHeight() > rawMessage.getWidth();
            OnTogglePPTListener onTogglePPTListener = this.mOnTogglePPTListener;
            if (onTogglePPTListener != null) {
                onTogglePPTListener.isPPT(this.mContext, pptUserId, ppt, isVertical, pptImageUrl);
            }
        } else if (StringEscapingUtils.isChangingResolution(message)) {
            // The switching label must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException.
            setResolution(Integer.parseInt(StringEscapingUtils.getSwitchingOlabel(json)));
        } else if (StringEscapingUtils.isRemoteSign(message)) {
            // A remote signature request opens the signature screen with isMinimized set to true.
            toUserSign(rawMessage.getTypeName(), true, rawMessage.getScreenConf());
        } else if (StringEscapingUtils.isRemoteScreenSharing(message)) {
            int sharedScreen = rawMessage.getSharedScreen();
            String userId = rawMessage.getTellerId();
            // The state is keyed by the teller id in the message. A value of 1 records sharing,
            // and a value of 0 removes an entry that was 1. Any other value, such as 2, changes
            // neither map, and the listener is told false.
            if (this.mRemoteShare.get(userId) != null && this.mRemoteShare.get(userId).intValue() == 1 && sharedScreen == 0) {
                this.mRemoteShare.remove(userId);
            } else if (sharedScreen == 1) {
                this.mRemoteShare.put(userId, Integer.valueOf(sharedScreen));
            }
            if (this.mRemoteShareViewRate.get(userId) != null && sharedScreen == 0) {
                this.mRemoteShareViewRate.remove(userId);
            }
            OnRemoteShareScreenListener listener2 = controller.getOnRemoteShareScreenListener();
            if (listener2 != null) {
                listener2.onRemoteShare(userId, sharedScreen == 1);
            }
        } else {
            StringEscapingUtils.isRemoteMute(message);
        }
    }

    /**
     * Records a praise for the current session. The server's updated count goes to every praise
     * listener.
     */
    public void praise() {
        this.mBusinessController.praise(this.mBaseUrl, this.mUserInfo, this.mSessionId, new BusinessController.OnPraiseUpdateListener() {
            @Override
            public void onPraiseUpdate(int count) {
                for (OnPraiseUpdateListener listener : InstanceSession.this.mListenerController.getOnPraiseUpdateListeners()) {
                    listener.onUpdatePraise(count);
                }
            }
        });
    }

    /**
     * Forwards activity results to the video service so it can handle results of the requests it
     * started. With no video service, the result is dropped.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        VideoChatService videoChatService = this.mVideoChatService;
        if (videoChatService != null) {
            videoChatService.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Nothing is notified without a session callback. The setup listener fires only after the
     * callback has received onSetupSuccess.
     */
    public void notifySetupSuccess() {
        InstanceSessionCallback callback = getInstanceSessionCallback();
        if (callback == null) {
            return;
        }
        callback.onSetupSuccess(this);
        OnSetupListener listener = getOnSetupListener();
        if (listener != null) {
            listener.onSetup();
        }
    }

    /**
     * The ContextUtil flag is shared, so only the first call posts the shutdown signal. Later
     * calls do nothing until something resets the flag.
     */
    public void toShutDown() {
        if (!ContextUtil.getInstance().isShutDown) {
            ContextUtil.getInstance().isShutDown = true;
            this.mHandler.sendEmptyMessage(1);
        }
    }

    /**
     * Unlike toShutDown, this notifies the teardown listener directly and does not touch the
     * ContextUtil flag.
     */
    public void notifyShutdown() {
        OnTeardownListener listener = getOnTeardownListener();
        if (listener != null) {
            listener.onTeardown();
        }
    }

    public void notifyToggleFloating(boolean floating) {
        OnToggleFloatingListener listener = getOnToggleFloatingListener();
        if (listener != null) {
            listener.onToggleFloating(floating);
        }
    }

    /**
     * This method and the pass-throughs below it, up to sendCustomVideoData, use mVideoChatService
     * without a null check, so updateServices must already have run.
     */
    public void startLocalPreview() {
        this.mVideoChatService.startLocalPreview();
    }

    public void stopLocalPreview() {
        this.mVideoChatService.stopLocalPreview();
    }

    public void switchCamera() {
        this.mVideoChatService.switchCamera();
    }

    public void startRemoteVideo(String userId, View view) {
        this.mVideoChatService.startRemoteVideo(userId, view);
    }

    public void stopRemoteVideo(String userId) {
        this.mVideoChatService.stopRemoteVideo(userId);
    }

    public void setLocalAudioOnly(boolean localAudioOnly) {
        this.mLocalAudioOnly = localAudioOnly;
    }

    /**
     * The value is stored before it is forwarded, so getVideoQuality reports the requested quality
     * even if the service adjusts it.
     */
    public void setVideoQuality(String videoQuality) {
        this.mVideoQuality = videoQuality;
        this.mVideoChatService.setVideoQuality(videoQuality);
    }

    public void enableCustomVideoCapture(boolean enabled) {
        this.mVideoChatService.enableCustomVideoCapture(enabled);
    }

    public void sendCustomVideoData(byte[] frameData, int width, int height) {
        this.mVideoChatService.sendCustomVideoData(frameData, width, height);
    }

    public boolean isLocalAudioOnly() {
        return this.mLocalAudioOnly;
    }

    public String getVideoQuality() {
        return this.mVideoQuality;
    }

    public VideoSource getVideoSource() {
        return this.mVideoSource;
    }

    public String getSessionId() {
        return this.mSessionId;
    }

    public String getTellerId() {
        return this.mTellerId;
    }

    public String getTellerAccount() {
        return this.mTellerAccount;
    }

    public List<String> getParticipants() {
        return this.mParticipantsManager.getParticipants();
    }

    /**
     * The video service's current view factory is copied in on every call, so the maintainer
     * follows a service that updateServices replaced.
     */
    public VideoViewMaintainer getVideoViewMaintainer() {
        VideoChatService videoChatService = this.mVideoChatService;
        if (videoChatService != null) {
            this.mVideoViewMaintainer.setVideoViewFactory(videoChatService.getVideoViewFactory());
        }
        return this.mVideoViewMaintainer;
    }

    /**
     * Video-service callback that places a rendered ARTVCView into the container the maintainer
     * keeps for that user.
     */
    @Override
    public void setSubView(ARTVCView artvcView, String userId) {
        boolean isRemote;
        // An empty user id means the local preview, so the view is looked up under the local
        // user's id as a non-remote view.
        if (TextUtils.isEmpty(userId)) {
            userId = this.mUserInfo.getUserId();
            isRemote = false;
        } else {
            isRemote = true;
        }
        View view = this.mVideoViewMaintainer.getView(this.mContext, userId, isRemote);
        // Only a FrameLayout container can take the view. For any other container nothing is added
        // and no first-frame listener fires.
        if (view instanceof FrameLayout) {
            FrameLayout viewGroup = (FrameLayout) view;
            // -1 is MATCH_PARENT, so the video view fills its container in both directions.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.gravity = 17;
            viewGroup.addView(artvcView, params);
            // For a remote user, the filled container is stored back in the maintainer before the
            // remote first-frame listener fires.
            if (isRemote) {
                this.mVideoViewMaintainer.setView(userId, viewGroup);
                OnRemoteViewFirstFrameListener onRemoteViewFirstFrameListener = this.mOnRemoteViewFirstFrameListener;
                if (onRemoteViewFirstFrameListener != null) {
                    onRemoteViewFirstFrameListener.onRemoteViewFirstFrame();
                    return;
                }
                return;
            }
            // The local path does not store the view back, and it fires only the local first-frame
            // listener.
            OnLocalViewFirstFrameListener onLocalViewFirstFrameListener = this.mOnLocalViewFirstFrameListener;
            if (onLocalViewFirstFrameListener != null) {
                onLocalViewFirstFrameListener.onLocalViewFirstFrame();
            }
        }
    }

    public Date getStartingDate() {
        return this.mStartingDate;
    }

    /**
     * The orientation is stored first, so getOrientation already returns the new value when the
     * listener is notified.
     */
    public void setOrientation(int orientation) {
        this.mOrientation = orientation;
        OnVideoViewOrientationListener onVideoViewOrientationListener = this.mOnVideoViewOrientationListener;
        if (onVideoViewOrientationListener != null) {
            onVideoViewOrientationListener.onVideoViewOrientation(orientation);
        }
    }

    public int getOrientation() {
        return this.mOrientation;
    }

    public InstanceSessionCallback getInstanceSessionCallback() {
        return this.mInstanceSessionCallback;
    }

    public OnSetupListener getOnSetupListener() {
        return this.mOnSetupListener;
    }

    public void setOnSetupListener(OnSetupListener onSetupListener) {
        this.mOnSetupListener = onSetupListener;
    }

    /**
     * Passed straight to the video service. With no service yet, the listener is dropped and is
     * not kept for later.
     */
    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener listener) {
        VideoChatService videoChatService = this.mVideoChatService;
        if (videoChatService != null) {
            videoChatService.setOnVideoSizeChangeListener(listener);
        }
    }

    public void setInstanceSessionCallback(InstanceSessionCallback instanceSessionCallback) {
        this.mInstanceSessionCallback = instanceSessionCallback;
    }

    public void setOnTeardownListener(OnTeardownListener onTeardownListener) {
        this.mOnTeardownListener = onTeardownListener;
    }

    public OnTeardownListener getOnTeardownListener() {
        return this.mOnTeardownListener;
    }

    public void setOnToggleFloatingListener(OnToggleFloatingListener onToggleFloatingListener) {
        this.mOnToggleFloatingListener = onToggleFloatingListener;
    }

    public void setOnTransferInfoListener(OnTransferInfoListener onTransferInfoListener) {
        this.mOnTransferInfoListener = onTransferInfoListener;
    }

    public OnTransferInfoListener getOnTransferInfoListener() {
        return this.mOnTransferInfoListener;
    }

    /**
     * Like the size listener, this is applied only to a video service that already exists.
     */
    public void setOnVideoScreenStatusListener(OnVideoScreenStatusListener listener) {
        VideoChatService videoChatService = this.mVideoChatService;
        if (videoChatService != null) {
            videoChatService.setVideoScreenStatusListener(listener);
        }
    }

    public void setOnRemoteViewFirstFrameListener(OnRemoteViewFirstFrameListener listener) {
        this.mOnRemoteViewFirstFrameListener = listener;
    }

    public void setOnLocalViewFirstFrameListener(OnLocalViewFirstFrameListener listener) {
        this.mOnLocalViewFirstFrameListener = listener;
    }

    public OnToggleFloatingListener getOnToggleFloatingListener() {
        return this.mOnToggleFloatingListener;
    }

    public void setOnVideoViewOrientationListener(OnVideoViewOrientationListener listener) {
        this.mOnVideoViewOrientationListener = listener;
    }

    public void setOnMessageUpdateListener(OnMessageUpdateListener listener) {
        this.mListenerController.setOnMessageUpdateListener(listener);
    }

    public UserInfo getUserInfo() {
        return this.mUserInfo;
    }

    public void setOnLineUpNumListener(OnLineUpNumListener onLineUpNumListener) {
        this.mOnLineUpNumListener = onLineUpNumListener;
    }

    public OnLineUpNumListener getOnLineUpNumListener() {
        return this.mOnLineUpNumListener;
    }

    /**
     * Uploads the signature files, then either hands the URL to the caller, for a whiteboard, or
     * binds it to the current session on the server. The upload goes to VideoBankClient.sBaseUrl,
     * while the bind goes to mBaseUrl.
     */
    public void submitSignature(List<String> filePath, final String typeName, final boolean isWhiteBoard, final OnUploadImgListener onUpLoadImgListener) {
        final FileUploaderAction httpHelper = new FileUploaderAction();
        httpHelper.uploadSign(VideoBankClient.sBaseUrl, filePath, new FileUploaderAction.OnUploadFileListener() {
            @Override
            public void onUploadFile(String resourceUrl, boolean upload) {
                // The whiteboard path reports the raw upload result to the listener, including a
                // failure with its URL, and does not call onUpFileError.
                if (isWhiteBoard) {
                    OnUploadImgListener onUploadImgListener = onUpLoadImgListener;
                    if (onUploadImgListener != null) {
                        onUploadImgListener.isUploadImg(upload, resourceUrl, "");
                        return;
                    }
                    return;
                }
                // A failed non-whiteboard upload is reported once, through the shared error
                // helper.
                if (!upload) {
                    InstanceSession.this.onUpFileError(onUpLoadImgListener);
                    return;
                }
                JSONObject params = new JSONObject();
                String signUrl;
                String url;
                // Only typeName "cdmq" uses the alternate endpoint, for example mBaseUrl +
                // "/xw/car/save/sign" with the key "signUrl". A null or any other type name posts
                // to "/bank/save/sign" with the key "autograph".
                if (typeName == null || !typeName.equals("cdmq")) {
                    url = InstanceSession.this.mBaseUrl + "/bank/save/sign";
                    signUrl = "autograph";
                } else {
                    url = InstanceSession.this.mBaseUrl + "/xw/car/save/sign";
                    signUrl = "signUrl";
                }
                params.put(signUrl, (Object) resourceUrl);
                params.put("sessionId", (Object) InstanceSession.this.mSessionId);
                // The bind request carries the resource URL under the chosen key, together with
                // mSessionId. Its result goes to the caller's listener.
                httpHelper.upLoadBind(url, resourceUrl, params, onUpLoadImgListener);
            }

            @Override
            public void onError(int errorCode, String description) {
                InstanceSession.this.onUpFileError(onUpLoadImgListener);
            }
        });
    }

    /**
     * Success needs both the upload flag and a non-empty URL. Otherwise onUpFileError runs, which
     * tolerates a null listener.
     */
    public void upLoadImage(List<String> filePath, final OnUploadImgListener onUpLoadImgListener) {
        new FileUploaderAction().upload(VideoBankClient.sBaseUrl, filePath, new FileUploaderAction.OnUploadFileListener() {
            @Override
            public void onUploadFile(String resourceUrl, boolean upload) {
                if (!upload || TextUtils.isEmpty(resourceUrl)) {
                    InstanceSession.this.onUpFileError(onUpLoadImgListener);
                } else {
                    // This success path calls the listener without a null check, so the caller
                    // must pass a non-null listener.
                    onUpLoadImgListener.isUploadImg(true, resourceUrl, InstanceSession.this.mContext.getString(R.string.label_up_load_success));
                }
            }

            @Override
            public void onError(int errorCode, String description) {
                InstanceSession.this.onUpFileError(onUpLoadImgListener);
            }
        });
    }

    /**
     * Changes the bank password on the server. When the server answers, the peers are notified
     * through a custom group notification carrying the user id.
     */
    public void updatePassword(String oldPass, String newPass, String confirmPass) {
        new UserInfoUpdateAction().updateBankPassword(this.mBaseUrl, this.mUserInfo.getUserId(), oldPass, newPass, confirmPass, new UserInfoUpdateAction.OnUpdateUserInfoListener() {
            @Override
            public void onUpdateUserInfo(String message, boolean succeed) {
                // The notification is built and sent whatever the value of succeed.
                EscapedMessage bankNotification = new EscapedMessage();
                bankNotification.setTypeId("3001");
                ReqData data = new ReqData();
                data.setUserId(InstanceSession.this.mUserInfo.getUserId());
                bankNotification.setData(data);
                String json = JSON.toJSONString(bankNotification, false);
                InstanceSession.this.sendCustomNotification(json);
            }
        });
    }

    /**
     * Takes the current services from ServiceManager, configures them for the carrier and
     * registers this object for messages, group events and video events. The cast at the end
     * requires the video service to be an AlipayVideoChatService, or a ClassCastException is
     * thrown. It also requires mPhoneCallReconnectionUtils to be set already.
     */
    public void updateServices(String carrier) {
        // Messaging is configured and wired before the video service is fetched.
        this.mMessagingService = ServiceManager.getSharedInstance().getMessagingService();
        this.mMessagingService.setup(this.mContext, carrier);
        this.mMessagingService.setOnMessageReceivingListener(this);
        this.mMessagingService.setOnGroupEventListener(this);
        this.mMessagingService.config();
        this.mVideoChatService = ServiceManager.getSharedInstance().getVideoChatService();
        Context context = this.mContext;
        // The video service is set up with the top activity when there is one, and with the stored
        // context otherwise.
        if (ApplicationMonitor.get().getTopActivity() != null) {
            context = ApplicationMonitor.get().getTopActivity();
        }
        this.mVideoChatService.setup(context, carrier);
        this.mVideoChatService.setOnVideoChatListener(this);
        this.mPhoneCallReconnectionUtils.setVideoChatService((AlipayVideoChatService) this.mVideoChatService);
    }

    /**
     * Returns false when there is no video service.
     */
    public boolean isMute() {
        VideoChatService videoChatService = this.mVideoChatService;
        return videoChatService != null && videoChatService.isMute();
    }

    /**
     * Reflects only whether a PPT bitmap is stored here, not the PPT flag that onRawMessage sets
     * on SessionController.
     */
    public boolean isShowPPT() {
        return this.mPptBitmap != null;
    }

    public void toggleMute() {
        VideoChatService videoChatService = this.mVideoChatService;
        if (videoChatService != null) {
            videoChatService.toggleMute();
        }
    }

    public void toggleSpeaker(int streamType) {
        VideoChatService videoChatService = this.mVideoChatService;
        if (videoChatService != null) {
            videoChatService.toggleSpeaker(streamType);
        }
    }

    public Bitmap getPptBitmap() {
        return this.mPptBitmap;
    }

    public void setPptBitmap(Bitmap pptBitmap) {
        this.mPptBitmap = pptBitmap;
    }

    /**
     * Looks up the user's video container in the maintainer and lets the video service swap its
     * content.
     */
    private void togglePpt(String userId, boolean isUsing) {
        View view = this.mVideoViewMaintainer.getView(this.mContext, userId);
        this.mVideoChatService.togglePpt(view, userId, isUsing);
    }

    /**
     * Passes the intent to the video service. Without a service, the request is ignored.
     */
    public void startScreenSharing(Intent intent) {
        VideoChatService videoChatService = this.mVideoChatService;
        if (videoChatService != null) {
            videoChatService.startScreenSharing(intent);
        }
    }

    public void stopScreenSharing() {
        VideoChatService videoChatService = this.mVideoChatService;
        if (videoChatService != null) {
            videoChatService.stopScreenSharing();
        }
    }

    public void setOnTogglePPTListener(OnTogglePPTListener onTogglePPTListener) {
        this.mOnTogglePPTListener = onTogglePPTListener;
    }

    /**
     * Returns the live map, not a copy, so callers see later removals and their own changes affect
     * this session.
     */
    public Map<String, String> getRemoteShareViewMap() {
        return this.mRemoteShareViewRate;
    }

    /**
     * Called only from onRawMessage with the parsed label. It uses mVideoChatService without a
     * null check.
     */
    private void setResolution(int olabel) {
        this.mVideoChatService.setResolution(olabel);
    }

    /**
     * Starts the signature activity from the stored context. The extras mark it as a whiteboard
     * signature from web business, with the given minimized flag and screen configuration.
     */
    private void toUserSign(String typeName, boolean isMinimized, String screenConf) {
        Intent aIntent = new Intent(this.mContext, UserSignatureActivity.class);
        aIntent.setFlags(805437440);
        aIntent.putExtra("SIGN_FORM_WEB_BUSINESS", true);
        aIntent.putExtra("IS_WHITE_BOARD", true);
        aIntent.putExtra("TYPE", "OUT_LINK_USED_SIGNATURE");
        aIntent.putExtra("IS_MINIMIZED", isMinimized);
        aIntent.putExtra("screenConf", screenConf);
        // A null or empty type name is sent as an empty string, so the activity always receives a
        // non-null TYPE_NAME extra.
        aIntent.putExtra("TYPE_NAME", TextUtils.isEmpty(typeName) ? "" : typeName);
        this.mContext.startActivity(aIntent);
    }

    /**
     * Like the view-rate map, this is the live map shared with onRawMessage and onUserExit.
     */
    public Map<String, Integer> getRemoteShareMap() {
        return this.mRemoteShare;
    }

    /**
     * Clears one user's entries from both share maps. A user who is not in a map leaves it
     * unchanged.
     */
    private void removeRemoteShareId(String userId) {
        if (this.mRemoteShare.containsKey(userId)) {
            this.mRemoteShare.remove(userId);
        }
        if (this.mRemoteShareViewRate.containsKey(userId)) {
            this.mRemoteShareViewRate.remove(userId);
        }
    }

    public void setOnVideoRemoteSignListener(OnVideoRemoteSignListener onVideoRemoteSignListener) {
        this.onVideoRemoteSignListener = onVideoRemoteSignListener;
    }

    public void setOnZimResultListener(OnZimResultListener onZimResultListener) {
        this.onZimResultListener = onZimResultListener;
    }

    public void setOnCallingShutDownListener(OnCallingShutDownListener shutDownListener) {
        this.onCallingShutDownListener = shutDownListener;
    }

    public void startZim(Context context, String verifyId) {
    }

    /**
     * Starts the screen-recorder service as a foreground service through the application context.
     * startForegroundService needs Android API level 26 or higher.
     */
    public void startScreenService() {
        Intent intent = new Intent(this.mContext, ScreenRecorder.class);
        this.mContext.getApplicationContext().startForegroundService(intent);
    }

    /**
     * Uses the stored context when present. Otherwise it falls back to the application from
     * ApplicationMonitor, and any exception from that path is printed and swallowed.
     */
    public void stopScreenService() {
        Intent intent;
        Context context = this.mContext;
        if (context != null) {
            intent = new Intent(context.getApplicationContext(), ScreenRecorder.class);
            this.mContext.getApplicationContext().stopService(intent);
            return;
        }
        try {
            Context application = ApplicationMonitor.get().getApplication();
            Intent stopIntent = new Intent();
            stopIntent.setClass(application, ScreenRecorder.class);
            application.stopService(stopIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnRemoteUserPause(OnRemoteUserPause onRemoteUserPause) {
        this.onRemoteUserPause = onRemoteUserPause;
    }

    public void setOnRemoteUserAudio(OnRemoteUserAudio onRemoteUserAudio) {
        this.onRemoteUserAudio = onRemoteUserAudio;
    }

    /**
     * Submits the score and remark for the current mSessionId, which is null if no session was
     * ever set. The result goes only to the given listener.
     */
    public void submitEvaluation(int score, String remark, EvaluationSubmitListener listener) {
        new EvaluationSubmitAction().submitEvaluation(this.mBaseUrl, this.mSessionId, score, remark, listener);
    }
}
