/*
 * Acts as one process-wide front end for a remote video banking call: it owns a single
 * InstanceSession, passes host calls through to it, and keeps per-call flags and listeners that UI
 * and service code read back through getters. The host must call boot with the Application, then
 * setContext to create the session, then startSetup. setContext registers this object for the
 * session's setup, teardown, floating, PPT, remote-sign, remote-pause and remote-audio callbacks.
 * Each of those callbacks is handed on to the host listener stored in the matching field. hangUp
 * ends a call by exiting the room, notifying shutdown listeners, tearing the session down and
 * resetting the per-call state.
 */
package com.valtetix.remotebank.sdk;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.valtetix.remotebank.sdk.model.UserInfo;
import com.valtetix.remotebank.sdk.model.VideoSdkErrorStatus;
import com.valtetix.remotebank.sdk.model.VideoSdkStatus;
import com.valtetix.remotebank.sdk.service.EvaluationSubmitListener;
import com.valtetix.remotebank.sdk.service.OnAudioSwitchListener;
import com.valtetix.remotebank.sdk.service.OnCallingShutDownListener;
import com.valtetix.remotebank.sdk.service.OnFloatDismissListener;
import com.valtetix.remotebank.sdk.service.OnLineUpNumListener;
import com.valtetix.remotebank.sdk.service.OnLocalViewFirstFrameListener;
import com.valtetix.remotebank.sdk.service.OnMessageReceivingListener;
import com.valtetix.remotebank.sdk.service.OnMessageSendingListener;
import com.valtetix.remotebank.sdk.service.OnNetworkChangeListener;
import com.valtetix.remotebank.sdk.service.OnPhotoChangeListener;
import com.valtetix.remotebank.sdk.service.OnRemoteShareScreenListener;
import com.valtetix.remotebank.sdk.service.OnRemoteViewFirstFrameListener;
import com.valtetix.remotebank.sdk.service.OnSetToggleFloatingResultListener;
import com.valtetix.remotebank.sdk.service.OnShutDownListener;
import com.valtetix.remotebank.sdk.service.OnStateUpdateListener;
import com.valtetix.remotebank.sdk.service.OnUploadImgListener;
import com.valtetix.remotebank.sdk.service.OnVideoScreenStatusListener;
import com.valtetix.remotebank.sdk.service.OnVideoSizeChangeListener;
import com.valtetix.remotebank.sdk.service.OnVideoViewOrientationListener;
import com.valtetix.remotebank.sdk.service.OnZimResultListener;
import com.valtetix.remotebank.sdk.session.InstanceSession;
import com.valtetix.remotebank.sdk.session.InstanceSessionCallback;
import com.valtetix.remotebank.sdk.session.OnSnapshotListener;
import com.valtetix.remotebank.sdk.session.listener.OnMessageUpdateListener;
import com.valtetix.remotebank.sdk.session.listener.OnParticipantUpdateListener;
import com.valtetix.remotebank.sdk.session.listener.OnPraiseUpdateListener;
import com.valtetix.remotebank.sdk.session.listener.OnTransferInfoListener;
import com.valtetix.remotebank.sdk.session.listener.OnVideoErrorListener;
import com.valtetix.remotebank.sdk.session.listener.OnVideoFrameUpdateListener;
import com.valtetix.remotebank.sdk.session.listener.OnVideoStatusListener;
import com.valtetix.remotebank.sdk.session.listener.VideoEffectListener;
import com.valtetix.remotebank.sdk.ui.FloatService;
import com.valtetix.remotebank.sdk.ui.ScreenRecorder;
import com.valtetix.remotebank.sdk.ui.SessionService;
import com.valtetix.remotebank.sdk.ui.video.model.MyVideoViewModel;
import com.valtetix.remotebank.sdk.ui.video.model.ParticipantViewModel;
import com.valtetix.remotebank.sdk.util.ApplicationMonitor;
import com.valtetix.remotebank.sdk.util.MuteMonitorHelper;
import com.valtetix.remotebank.sdk.util.RingtoneUtils;
import com.valtetix.remotebank.sdk.util.ServiceAliveUtils;
import com.valtetix.remotebank.sdk.util.ServiceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the session's callback interfaces so that setContext can register this instance as
 * the target of every one. Each override below hands the event to a single host listener held in a
 * field and does nothing while that field is null.
 */
public final class SessionController implements InstanceSession.OnSetupListener, InstanceSession.OnTeardownListener, InstanceSession.OnToggleFloatingListener, InstanceSession.OnTogglePPTListener, InstanceSession.OnVideoRemoteSignListener, InstanceSession.OnRemoteUserPause, InstanceSession.OnRemoteUserAudio {

    // the sdk's context
    public Application mContext;

    // The session instance
    public InstanceSession mSession;

    // videoSdk的地址，纬度
    public String mAddress, mLat, mLong;
    /**
     * Written only by mStatusListener when the session reports a status code. It stays null until
     * the first report, and getCurrentVideoSdkStatus replaces that null with CALL_START.
     */
    public VideoSdkStatus mCurrentVideoSdkStatus;

    // 签到的网点编号
    public String mTellerCode;

    /**
     * Declared volatile so that a write on one thread is visible to reads on another without
     * locking. startSetup sets it to true, and resetValues and teardownNotLoginOutIm set it back
     * to false.
     */
    public volatile boolean mHasActiveSession;
    public ParticipantViewModel mParticipantViewModel;
    public MyVideoViewModel mVideoViewModel;

    public VideoEffectListener mVideoEffectListener;
    public OnSetupListener mOnSetupListener;
    public OnToggleFloatingListener mOnToggleFloatingListener;
    public OnTeardownListener mOnTeardownListener;
    public OnTogglePPTListener mOnTogglePPTListener;
    public OnTogglePPTListener onTogglePPTListener;
    public OnVideoRemoteSignListener onVideoRemoteSignListener;
    public OnFloatDismissListener mOnFloatDismissListener;
    public OnSetSubViewListener mOnSetSubViewListener;
    public OnVideoErrorListener mOnVideoErrorListener;
    public OnRemoteUserPause onRemoteUserPause;
    public OnRemoteUserAudio onRemoteUserAudio;
    public OnSetToggleFloatingResultListener mOnSetToggleFloatingResultListener;
    public OnStateUpdateListener mOnStateUpdateListener;
    public OnRemoteShareScreenListener mOnRemoteShareScreenListener;
    public OnPhotoChangeListener mOnPhotoChangeListener;
    /**
     * The listener collections are plain ArrayLists with no synchronisation, and their add methods
     * apply different rules. The video status and shutdown lists skip duplicates, the two message
     * lists skip null, and the network list accepts anything.
     */
    public List<OnVideoStatusListener> mOnVideoStatusListeners = new ArrayList<>();
    public OnLocalAudioSwitchListener mOnLocalAudioSwitchListener;

    public List<OnMessageSendingListener> mOnMessageSendingListeners = new ArrayList<>();
    public List<OnMessageReceivingListener> mOnMessageReceivingListeners = new ArrayList<>();
    public List<OnNetworkChangeListener> mOnNetworkChangeListeners = new ArrayList<>();
    /**
     * Declared final, so resetListeners empties this list in place and never replaces it. Any code
     * holding a reference to the list sees the clear.
     */
    public final List<OnShutDownListener> mOnShutDownListeners = new ArrayList<>();
    /**
     * Null until the first addVideoSmallRule and set back to null by clearVideoSmallRule, so
     * getVideoSmallRules can return null.
     */
    public List<Integer> mVideoSmallViews;

    /**
     * Uses the holder idiom: the JVM creates INSTANCE when it first initialises Holder, and class
     * initialisation runs only once even if several threads call this at the same time.
     */
    public static SessionController getSharedInstance() {
        return SessionController.Holder.INSTANCE;
    }

    public static class Holder {
        public static final SessionController INSTANCE = new SessionController();
    }

    /**
     * Private, so the only instance is the one that Holder creates.
     */
    private SessionController() {
    }

    public boolean isMinimized = false;

    public boolean isRingPlaying = false;

    // 是否正在分享
    public boolean isSharing = false;

    // 当前是否有网络
    public boolean mNetworkAvailable = true;

    // 视频坐席的等待时长
    public int mVideoWaitingTime = 1000 * 20;

    public boolean isHideEvaluationDialog = false;
    public boolean isShowingPPT = false;
    public boolean isAutoPush = true;
    public boolean isAppointment = false;
    public boolean hideBottom = false;

    /**
     * One remote user id is shared by the pause and audio state. A value of 1 is the reset
     * default, and the isRemoteUser checks report true only for 0.
     */
    public String remoteUserId = null;
    public int remoteUserIsPause = 1;
    public int remoteUserAudio = 1;

    /**
     * Creates the session only on the first call, from the application context. Later calls are
     * ignored even if they pass a different context. Many methods below use mSession without a
     * null check, so this must run before them.
     */
    public void setContext(Context context) {
        if (mSession == null) {
            mSession = new InstanceSession(context.getApplicationContext());
            mSession.setOnSetupListener(this);
            mSession.setOnToggleFloatingListener(this);
            mSession.setOnTeardownListener(this);
            mSession.setOnTogglePPTListener(this);
            mSession.setOnVideoRemoteSignListener(this);
            mSession.setOnRemoteUserPause(this);
            mSession.setOnRemoteUserAudio(this);
        }
    }

    /**
     * Stores the Application that getAddress needs for its fallback text, then runs the session's
     * static boot. It does not create mSession; setContext does that.
     */
    public void boot(Application context) {
        mContext = context;
        InstanceSession.boot(context);
    }

    public void setNetworkAvailable(boolean networkAvailable) {
        this.mNetworkAvailable = networkAvailable;
    }

    public boolean getNetworkAvailable() {
        return mNetworkAvailable;
    }

    /**
     * Overwrites remoteUserId, which the audio flag also uses. For example,
     * setRemoteUserAudio("A", 0) followed by setRemoteUserIsPause("B", 1) makes
     * isRemoteUserAudio("A") return false, because the stored id is now "B".
     */
    public void setRemoteUserIsPause(String remoteUserId, int remoteUserIsPause) {
        this.remoteUserId = remoteUserId;
        this.remoteUserIsPause = remoteUserIsPause;
    }

    public void setRemoteUserAudio(String remoteUserId, int remoteUserAudio) {
        this.remoteUserId = remoteUserId;
        this.remoteUserAudio = remoteUserAudio;
    }

    /**
     * Returns false for a null or empty id. It returns true only when the id matches the stored
     * remote user and the pause value is 0. For example, after setRemoteUserIsPause("A", 0), the
     * call isRemoteUserPause("A") returns true and isRemoteUserPause("B") returns false.
     */
    public boolean isRemoteUserPause(String userId) {
        if (TextUtils.isEmpty(userId)) return false;
        return userId.equals(remoteUserId) && remoteUserIsPause == 0;
    }

    /**
     * Follows the same rule as isRemoteUserPause but reads remoteUserAudio. A null or empty id, a
     * different id, or a value other than 0 all give false.
     */
    public boolean isRemoteUserAudio(String userId) {
        if (TextUtils.isEmpty(userId)) return false;
        return userId.equals(remoteUserId) && remoteUserAudio == 0;
    }

    /**
     * Sets mHasActiveSession before setup so hasActiveSession() already reads true while setup
     * runs. Each call registers the same status listener, which the contains() check in
     * addOnVideoStatusListener keeps from being added twice. mSession must already exist, so
     * setContext has to run first.
     */
    public void startSetup(String virtualMobile, UserInfo userInfo) {
        mHasActiveSession = true;

        addOnVideoStatusListener(mStatusListener);
        mSession.setup(virtualMobile, userInfo);
    }

    /**
     * Registered by every startSetup call. It converts the session's integer status into a
     * VideoSdkStatus through getStatusByStatus and keeps the result for getCurrentVideoSdkStatus.
     */
    private final OnVideoStatusListener mStatusListener = new OnVideoStatusListener() {
        @Override
        public void onVideoStatus(int videoStatus) {
            mCurrentVideoSdkStatus = VideoSdkStatus.getStatusByStatus(videoStatus);
        }
    };

    /**
     * Called only at the end of teardown, after the session has been torn down. It does nothing
     * when no session exists.
     */
    private void finishLaunch() {
        if (mSession != null) {
            mSession.finishLaunch();
        }
    }

    /**
     * Passes the session's own stored room info back into it, so it depends on whatever setup has
     * filled into mRoomInfo.
     */
    public void enterRoom() {
        mSession.enterRoom(mSession.mRoomInfo);
    }

    /**
     * Does nothing without a session, so hangUp can call it before setContext has ever run.
     */
    public void exitRoom() {
        if (mSession == null) return;
        mSession.exitRoom();
    }

    public void startLocalPreview() {
        mSession.startLocalPreview();
    }

    public void stopLocalPreview() {
        if (mSession == null) {
            return;
        }
        mSession.stopLocalPreview();
    }

    public void startRemoteVideo(String userName, View remoteView) {
        mSession.startRemoteVideo(userName, remoteView);
    }

    public void stopRemoteVideo(String remoteUserName) {
        mSession.stopRemoteVideo(remoteUserName);
    }

    public boolean isLocalAudioOnly() {
        return mSession.isLocalAudioOnly();
    }

    public void setLocalAudioOnly(boolean localAudioOnly) {
        mSession.setLocalAudioOnly(localAudioOnly);
    }

    public boolean isMute() {
        return mSession.isMute();
    }

    public void toggleMute() {
        mSession.toggleMute();
    }

    /**
     * Notifies shutdown listeners first, while the session still exists, so that getSessionId
     * returns the current id rather than null. After that it resets the views, tears down the
     * session and finishes launch. Null entries in the listener list are skipped.
     */
    private void teardown() {
        for (OnShutDownListener listener : mOnShutDownListeners) {
            if (listener != null)
                listener.isShotDown(getSessionId());
        }
        if (mSession != null) {
            // reset all views
            getVideoViewMaintainer().resetAllViews();
        }
        if (mSession != null) {
            mSession.teardown();
        }
        finishLaunch();
    }

    /**
     * Unlike hangUp, this clears only the views, the session and the active flag. It leaves the
     * listeners, view models, remote-user state and mute monitor as they are. It uses mSession
     * directly, so setContext must have run.
     */
    public void teardownNotLoginOutIm() {
        getVideoViewMaintainer().resetAllViews();
        mSession.teardownNotLoginOutIM();
        mHasActiveSession = false;
    }

    public void toShutDown() {
        if (mSession != null) {
            mSession.toShutDown();
        }
    }

    public void toggleSpeaker(int index) {
        mSession.toggleSpeaker(index);
    }

    /**
     * Dereferences mSession directly, so setContext must have run before this is called.
     */
    public VideoViewMaintainer getVideoViewMaintainer() {
        return mSession.getVideoViewMaintainer();
    }

    /**
     * Returns 1 when no session exists. Otherwise it returns the session's value.
     */
    public int getOrientation() {
        if (mSession != null) {
            return mSession.getOrientation();
        }
        return 1;
    }

    public void setOrientation(int mOrientation) {
        if (mSession != null) {
            mSession.setOrientation(mOrientation);
        }
    }

    public void setOnVideoViewOrientationListener(OnVideoViewOrientationListener viewOrientationListener) {
        if (mSession != null) {
            mSession.setOnVideoViewOrientationListener(viewOrientationListener);
        }
    }

    public void switchCamera() {
        mSession.switchCamera();
    }

    /**
     * Returns null when there is no session or the session has no user info.
     */
    public String getUserId() {
        if (mSession != null && mSession.getUserInfo() != null) {
            return mSession.getUserInfo().getUserId();
        }
        return null;
    }

    public String getSessionId() {
        if (mSession != null) {
            return mSession.getSessionId();
        }
        return null;
    }

    public InstanceSession getSession() {
        return mSession;
    }

    public void praise() {
        mSession.praise();
    }

    /**
     * Forwards to the session without a null check.
     */
    public List<String> getParticipants() {
        return mSession.getParticipants();
    }

    public void setParticipantViewModel(ParticipantViewModel model) {
        mParticipantViewModel = model;
    }

    public ParticipantViewModel getParticipantViewModel() {
        return mParticipantViewModel;
    }

    public void addParticipantsListener(OnParticipantUpdateListener listener) {
        mSession.addParticipantsListener(listener);
    }

    public void removeParticipantsListener(OnParticipantUpdateListener listener) {
        mSession.removeParticipantsListener(listener);
    }

    public void setVideoModel(MyVideoViewModel model) {
        mVideoViewModel = model;
    }

    public MyVideoViewModel getVideoViewModel() {
        return mVideoViewModel;
    }

    /**
     * Creates the list on first use and appends drawableId without checking for duplicates, so
     * adding the same id twice stores it twice.
     */
    public void addVideoSmallRule(int drawableId) {
        if (mVideoSmallViews == null) {
            mVideoSmallViews = new ArrayList<>();
        }
        mVideoSmallViews.add(drawableId);
    }

    public List<Integer> getVideoSmallRules() {
        return mVideoSmallViews;
    }

    /**
     * Empties the list and then drops it, so the next addVideoSmallRule starts a new list and
     * getVideoSmallRules returns null until then.
     */
    public void clearVideoSmallRule() {
        if (mVideoSmallViews != null) {
            mVideoSmallViews.clear();
            mVideoSmallViews = null;
        }
    }

    /**
     * Drops both view model references. resetValues calls this when a call ends.
     */
    public void clearVideoModel() {
        mVideoViewModel = null;
        mParticipantViewModel = null;
    }

    public void setOnToggleFloatingListener(OnToggleFloatingListener listener) {
        mOnToggleFloatingListener = listener;
    }

    public OnToggleFloatingListener getOnToggleFloatingListener() {
        return mOnToggleFloatingListener;
    }

    public void setOnTeardownListener(OnTeardownListener listener) {
        mOnTeardownListener = listener;
    }

    public OnTeardownListener getOnTeardownListener() {
        return mOnTeardownListener;
    }

    /**
     * The order matters. The mute monitor is released and the room exited first. teardown then
     * notifies shutdown listeners. resetValues runs last, because its resetListeners clears those
     * listeners, and running it earlier would leave none to notify.
     */
    public void hangUp() {
        MuteMonitorHelper.getInstance().release();
        exitRoom();
        teardown();
        resetValues();
    }

    /**
     * Returns per-call state to its starting values: inactive, dialing tone stopped, no sharing,
     * no view models, no bottom hiding, and remote-user id null with both flags at 1. When
     * mNetworkAvailable is false, setScreenSharing ignores the call, so isSharing keeps its
     * previous value.
     */
    private void resetValues() {
        mHasActiveSession = false;
        RingtoneUtils.stopDialing();
        setScreenSharing(false);
        clearVideoModel();
        resetListeners();
        hideBottom = false;
        remoteUserId = null;
        remoteUserAudio = 1;
        remoteUserIsPause = 1;
    }

    /**
     * Clears only the teardown listener and the shutdown list. Every other stored listener stays
     * registered across calls.
     */
    private void resetListeners() {
        setOnTeardownListener(null);
        mOnShutDownListeners.clear();
    }

    public boolean hasActiveSession() {
        return mHasActiveSession;
    }

    /**
     * Returns the address stored by setAddress. When that is null or empty, it falls back to the
     * label_no_address string resource, which needs mContext to have been set by boot.
     */
    public String getAddress() {
        if (TextUtils.isEmpty(mAddress)) {
            return mContext.getString(R.string.label_no_address);
        }
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public String getLat() {
        return mLat;
    }

    public void setLat(String mLat) {
        this.mLat = mLat;
    }

    public String getLong() {
        return mLong;
    }

    public void setLong(String mLong) {
        this.mLong = mLong;
    }

    public void addPraiseUpdateListener(OnPraiseUpdateListener listener) {
        mSession.addPraiseUpdateListener(listener);
    }

    public void removePraiseUpdateListener(OnPraiseUpdateListener listener) {
        mSession.removePraiseUpdateListener(listener);
    }

    public void addOnVideoFrameUpdateListener(OnVideoFrameUpdateListener listener) {
        mSession.addOnVideoFrameUpdateListener(listener);
    }

    public void removeOnVideoFrameUpdateListener(OnVideoFrameUpdateListener listener) {
        mSession.removeOnVideoFrameUpdateListener(listener);
    }

    /**
     * Passes the listener straight to the session, which keeps it. This class stores no copy.
     */
    public void setOnMessageUpdateListener(OnMessageUpdateListener listener) {
        mSession.setOnMessageUpdateListener(listener);
    }

    public void sendMessage(String content) {
        mSession.sendMessage(content);
    }

    public void sendCustomNotification(String content) {
        if (mSession != null) {
            mSession.sendCustomNotification(content);
        }
    }

    /**
     * Forwards the score, text and result listener to the session. The outcome is reported through
     * the listener, not through a return value.
     */
    public void submitEvaluation(int score, String description, EvaluationSubmitListener listener) {
        mSession.submitEvaluation(score, description, listener);
    }

    public VideoSource getVideoSource() {
        return mSession.getVideoSource();
    }

    public boolean isShowingPPT() {
        return isShowingPPT;
    }

    public boolean isHideBottom() {
        return hideBottom;
    }

    public void upLoadImage(List<String> data, OnUploadImgListener listener) {
        mSession.upLoadImage(data, listener);
    }

    public void updatePassword(String oldPwd, String newPwd, String cfmPwd) {
        mSession.updatePassword(oldPwd, newPwd, cfmPwd);
    }

    public void submitSignature(List<String> list, String userId, boolean forPhoto, OnUploadImgListener listener) {
        mSession.submitSignature(list, userId, forPhoto, listener);
    }

    public void setShowingPPT(boolean showingPPT) {
        isShowingPPT = showingPPT;
    }

    public void setHideBottom(boolean hideBottom) {
        this.hideBottom = hideBottom;
    }

    public boolean isRingPlaying() {
        return isRingPlaying;
    }

    public void setRingPlaying(boolean ringPlaying) {
        isRingPlaying = ringPlaying;
    }

    public boolean isAutoPush() {
        return isAutoPush;
    }

    public void setAutoPush(boolean autoPush) {
        isAutoPush = autoPush;
    }

    /**
     * The host side reads this listener back through getOnStateUpdateListener. This class itself
     * never calls it.
     */
    public void setOnStateUpdateListener(OnStateUpdateListener listener) {
        mOnStateUpdateListener = listener;
    }

    public OnStateUpdateListener getOnStateUpdateListener() {
        return mOnStateUpdateListener;
    }

    public void setOnSetSubViewListener(OnSetSubViewListener listener) {
        mOnSetSubViewListener = listener;
    }

    public OnSetSubViewListener getOnSetSubViewListener() {
        return mOnSetSubViewListener;
    }

    public void setOnRemoteUserPause(OnRemoteUserPause onRemoteUserPause) {
        this.onRemoteUserPause = onRemoteUserPause;
    }

    public void setOnRemoteUserAudio(OnRemoteUserAudio onRemoteUserAudio) {
        this.onRemoteUserAudio = onRemoteUserAudio;
    }

    public void setOnVideoRemoteSignListener(OnVideoRemoteSignListener listener) {
        onVideoRemoteSignListener = listener;
    }

    public void setOnVideoErrorListener(OnVideoErrorListener listener) {
        mOnVideoErrorListener = listener;
    }

    public OnVideoErrorListener getOnVideoErrorListener() {
        return mOnVideoErrorListener;
    }

    public void setOnTogglePPTListener(OnTogglePPTListener listener) {
        mOnTogglePPTListener = listener;
    }

    public OnTogglePPTListener getOnTogglePPTListener() {
        return mOnTogglePPTListener;
    }

    public void setOnSetToggleFloatingResultListener(OnSetToggleFloatingResultListener listener) {
        mOnSetToggleFloatingResultListener = listener;
    }

    /**
     * Reads the listener from the session and uses mSession without a null check.
     * setOnLineUpNumListener, by contrast, skips the call when no session exists.
     */
    public OnLineUpNumListener getOnLineUpNumListener() {
        return mSession.getOnLineUpNumListener();
    }

    public OnSetToggleFloatingResultListener getOnSetToggleFloatingResultListener() {
        return mOnSetToggleFloatingResultListener;
    }

    /**
     * Fills in CALL_START the first time it is read before any status report, so it never returns
     * null.
     */
    public VideoSdkStatus getCurrentVideoSdkStatus() {
        if (mCurrentVideoSdkStatus == null) {
            mCurrentVideoSdkStatus = VideoSdkStatus.CALL_START;
        }
        return mCurrentVideoSdkStatus;
    }

    /**
     * Skips a listener that is already present. contains() compares with equals, which is why
     * repeated startSetup calls register mStatusListener only once.
     */
    public void addOnVideoStatusListener(OnVideoStatusListener listener) {
        if (!mOnVideoStatusListeners.contains(listener)) {
            mOnVideoStatusListeners.add(listener);
        }
    }

    public List<OnVideoStatusListener> getOnVideoStatusListener() {
        return mOnVideoStatusListeners;
    }

    /**
     * Ignores null. It does not check for duplicates, so adding the same listener twice puts it in
     * the list twice.
     */
    public void addOnMessageSendingListener(OnMessageSendingListener listener) {
        if (listener != null) {
            mOnMessageSendingListeners.add(listener);
        }
    }

    public void addOnMessageReceivingListener(OnMessageReceivingListener listener) {
        if (listener != null) {
            mOnMessageReceivingListeners.add(listener);
        }
    }

    public List<OnMessageReceivingListener> getOnMessageReceivingListeners() {
        return mOnMessageReceivingListeners;
    }

    public List<OnMessageSendingListener> getOnMessageSendingListeners() {
        return mOnMessageSendingListeners;
    }

    public List<OnNetworkChangeListener> getOnNetworkChangeListeners() {
        return mOnNetworkChangeListeners;
    }

    /**
     * Adds without a null or duplicate check, unlike the message listener adders.
     */
    public void addOnNetworkChangeListener(OnNetworkChangeListener listener) {
        mOnNetworkChangeListeners.add(listener);
    }

    public void setOnLocalViewFirstFrameListener(OnLocalViewFirstFrameListener listener) {
        mSession.setOnLocalViewFirstFrameListener(listener);
    }

    public void setOnRemoteViewFirstFrameListener(OnRemoteViewFirstFrameListener listener) {
        mSession.setOnRemoteViewFirstFrameListener(listener);
    }

    /**
     * All screen-sharing entry points do nothing when no session exists. isSharing is kept
     * separately through setScreenSharing and is not changed here.
     */
    public void startScreenSharing(Intent intent) {
        if (mSession != null) {
            mSession.startScreenSharing(intent);
        }
    }

    public void startScreenService() {
        if (mSession != null) {
            mSession.startScreenService();
        }
    }

    public void stopScreenSharing() {
        if (mSession != null) {
            mSession.stopScreenSharing();
        }
    }

    public void stopScreenService() {
        if (mSession != null) {
            mSession.stopScreenService();
        }
    }

    public boolean isScreenSharing() {
        return isSharing;
    }

    /**
     * Ignores the change while mNetworkAvailable is false. For example, after
     * setNetworkAvailable(false), a call to setScreenSharing(false) leaves isSharing true if it
     * was true before.
     */
    public void setScreenSharing(boolean screenSharing) {
        if (!mNetworkAvailable) {
            return;
        }
        isSharing = screenSharing;
    }

    public boolean isMinimized() {
        return isMinimized;
    }

    public void setMinimized(boolean minimized) {
        isMinimized = minimized;
    }

    /**
     * Passes the activity result to the session's OnActivityResult when a session exists. Without
     * a session the result is dropped.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mSession != null) {
            mSession.OnActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isHideEvaluationDialog() {
        return isHideEvaluationDialog;
    }

    public void setHideEvaluationDialog(boolean hideEvaluationDialog) {
        isHideEvaluationDialog = hideEvaluationDialog;
    }

    public void sendCustomVideoData(byte[] data, int width, int height) {
        mSession.sendCustomVideoData(data, width, height);
    }

    public void enableCustomVideoCapture(boolean isCustomVideoCapture) {
        mSession.enableCustomVideoCapture(isCustomVideoCapture);
    }

    /**
     * Returns a new empty map when there is no session. Otherwise it returns whatever map the
     * session provides.
     */
    public Map<String, String> getRemoteShareViewMap() {
        if (mSession != null) {
            return mSession.getRemoteShareViewMap();
        }
        return new HashMap<>();
    }

    /**
     * Uses the same fallback as getRemoteShareViewMap: a fresh empty HashMap without a session.
     */
    public Map<String, Integer> getRemoteShareMap() {
        if (mSession != null) {
            return mSession.getRemoteShareMap();
        }
        return new HashMap<>();
    }

    /**
     * ============================ 视频模块 ================================
     */

    public interface OnSetupListener {
        void onSetup();
    }

    public interface OnTeardownListener {
        void onTeardown();
    }

    public interface OnToggleFloatingListener {
        void onToggleFloating(boolean broadcast);
    }

    /**
     * Called by the session once setup finishes. It hands the event to the host's setup listener,
     * if one is set.
     */
    @Override
    public void onSetup() {
        OnSetupListener listener = getOnSetupListener();
        if (listener != null) {
            listener.onSetup();
        }
    }

    public OnSetupListener getOnSetupListener() {
        return mOnSetupListener;
    }

    public void setOnSetupListener(OnSetupListener listener) {
        mOnSetupListener = listener;
    }

    /**
     * Reads the listener when the event arrives. After hangUp's resetListeners has cleared it, a
     * later teardown callback reaches no host listener.
     */
    @Override
    public void onTeardown() {
        OnTeardownListener listener = getOnTeardownListener();
        if (listener != null) {
            listener.onTeardown();
        }
    }


    /**
     * Passes the session's floating flag through unchanged to the host listener.
     */
    @Override
    public void onToggleFloating(boolean isFloating) {
        OnToggleFloatingListener listener = getOnToggleFloatingListener();
        if (listener != null) {
            listener.onToggleFloating(isFloating);
        }
    }

    public interface OnVideoRemoteSignListener {
        void onVideoRemoteSign();
    }

    /**
     * Hands the remote-sign event to the host listener, if one is set.
     */
    @Override
    public void onVideoRemoteSign() {
        if (onVideoRemoteSignListener != null)
            onVideoRemoteSignListener.onVideoRemoteSign();
    }

    public interface OnTogglePPTListener {
        void isPPT(Context context, String path, boolean isShow, boolean isHorizontal, String pptInfo);
    }

    /**
     * Forwards all five PPT arguments unchanged to the host listener. It does not change the
     * isShowingPPT flag.
     */
    @Override
    public void isPPT(Context context, String path, boolean isShow, boolean isHorizontal, String pptInfo) {
        OnTogglePPTListener listener = getOnTogglePPTListener();
        if (listener != null) {
            listener.isPPT(context, path, isShow, isHorizontal, pptInfo);
        }
    }

    public interface OnRemoteUserPause {
        void onPause();
    }

    /**
     * Hands the remote pause event to the host listener. setRemoteUserIsPause, not this method,
     * stores the pause state that isRemoteUserPause reads.
     */
    @Override
    public void onPause() {
        if (onRemoteUserPause != null)
            onRemoteUserPause.onPause();
    }

    public interface OnRemoteUserAudio {
        void onAudio();
    }

    /**
     * Hands the remote audio event to the host listener. The audio state itself is kept by
     * setRemoteUserAudio.
     */
    @Override
    public void onAudio() {
        if (onRemoteUserAudio != null)
            onRemoteUserAudio.onAudio();
    }

    public interface OnSetSubViewListener {
        void onSetSubView(View view);
    }

    /**
     * Does nothing when no session exists, so a listener set before setContext is lost.
     */
    public void setOnTransferInfoListener(OnTransferInfoListener listener) {
        if (mSession == null) {
            return;
        }
        mSession.setOnTransferInfoListener(listener);
    }

    public void snapShotLocal(OnSnapshotListener listener) {
        if (mSession == null) {
            return;
        }
        mSession.snapShotLocal(listener);
    }

    /**
     * Public entry point that reports an SDK error to the host's error listener. It does nothing
     * when that listener is null.
     */
    public void onVideoSdkError(VideoSdkErrorStatus videoSdkError) {
        OnVideoErrorListener listener = getOnVideoErrorListener();
        if (listener != null) {
            listener.onVideoError(videoSdkError);
        }
    }


    public void setOnFloatDismissListener(OnFloatDismissListener listener) {
        mOnFloatDismissListener = listener;
    }

    public OnFloatDismissListener getOnFloatDismissListener() {
        return mOnFloatDismissListener;
    }

    /**
     * Starts SessionService through ServiceUtils, passing its class.
     */
    public void startSessionService() {
        ServiceUtils.startSessionService(SessionService.class);
    }

    public void stopSessionService() {
        ServiceUtils.stopSessionService(SessionService.class);
    }

    /**
     * Builds the intent against the application that ApplicationMonitor reports and starts
     * FloatService as a foreground service. Android provides startForegroundService from API level
     * 26.
     */
    public void startFloatService() {
        ContextWrapper ctx = ApplicationMonitor.get().getApplication();
        Intent intent = new Intent(ctx, FloatService.class);
        ctx.getApplicationContext().startForegroundService(intent);
    }

    /**
     * Asks Android to stop FloatService first. It then checks whether FloatService is still
     * reported as running, and in that case also stops ScreenRecorder. Any exception from that
     * second stop is printed and otherwise ignored.
     */
    public void stopFloatService() {
        Context applicationContext = ApplicationMonitor.get().getApplication();
        if (applicationContext != null) {
            Intent intent = new Intent(applicationContext, FloatService.class);
            applicationContext.stopService(intent);
        }
        boolean serviceRunning = ServiceAliveUtils.isServiceRunning(applicationContext, FloatService.class.getName());
        if (serviceRunning) {
            try {
                Intent intent = new Intent();
                intent.setClass(applicationContext, ScreenRecorder.class);
                applicationContext.stopService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards the context and token to the session without a null check.
     */
    public void startZim(Context context, String token) {
        mSession.startZim(context, token);
    }

    public void setOnZimResultListener(OnZimResultListener listener) {
        if (mSession != null) {
            mSession.setOnZimResultListener(listener);
        }

    }


    /**
     * @param listener {@link OnVideoScreenStatusListener}
     */
    public void setOnVideoScreenStatusListener(OnVideoScreenStatusListener listener) {
        if (mSession != null) {
            mSession.setOnVideoScreenStatusListener(listener);
        }
    }

    /**
     * 设置分辨率监听
     */
    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener listener) {
        if (mSession != null) {
            mSession.setOnVideoSizeChangeListener(listener);
        }
    }

    /**
     * Asks the host's local audio switch listener to switch audio, passing the result listener
     * through. It does nothing when no such listener is set.
     */
    public void setAudioSwitch(boolean isPhone, OnAudioSwitchListener listener) {
        if (mOnLocalAudioSwitchListener != null) {
            mOnLocalAudioSwitchListener.isSwitchAudio(isPhone, listener);
        }
    }


    public void setVideoEffectListener(VideoEffectListener videoEffectListener) {
        mVideoEffectListener = videoEffectListener;
    }

    public VideoEffectListener getVideoEffectListener() {
        return mVideoEffectListener;
    }


    public interface OnLocalAudioSwitchListener {
        void isSwitchAudio(boolean isPhone, OnAudioSwitchListener listener);
    }

    public void setOnLocalAudioSwitchListener(OnLocalAudioSwitchListener listener) {
        mOnLocalAudioSwitchListener = listener;
    }

    public void setOnPhotoChangeListener(OnPhotoChangeListener onPhotoChangeListener) {
        this.mOnPhotoChangeListener = onPhotoChangeListener;
    }

    public OnPhotoChangeListener getOnPhotoChangeListener() {
        return mOnPhotoChangeListener;
    }

    /**
     * Adds the listener only if it is not already present, so teardown notifies each distinct
     * listener once per call.
     */
    public void addOnShutDownListener(OnShutDownListener listener) {
        if (!mOnShutDownListeners.contains(listener))
            mOnShutDownListeners.add(listener);
    }

    /**
     * Removes the listener only when it is present, so removing one that was never added has no
     * effect.
     */
    public void removeOnShutDownListener(OnShutDownListener listener) {
        if (mOnShutDownListeners.contains(listener))
            mOnShutDownListeners.remove(listener);
    }

    public OnRemoteShareScreenListener getOnRemoteShareScreenListener() {
        return mOnRemoteShareScreenListener;
    }

    public void setOnRemoteShareScreenListener(OnRemoteShareScreenListener onRemoteShareScreenListener) {
        this.mOnRemoteShareScreenListener = onRemoteShareScreenListener;
    }

    public void setAppointment(boolean appointment) {
        isAppointment = appointment;
    }

    public boolean isAppointment() {
        return isAppointment;
    }

    public void setOnLineUpNumListener(OnLineUpNumListener listener){
        if (mSession != null) {
            mSession.setOnLineUpNumListener(listener);
        }
    }

    public void setOnCallingShutDownListener(OnCallingShutDownListener listener){
        if (mSession != null) {
            mSession.setOnCallingShutDownListener(listener);
        }

    }

    /**
     * Does nothing when no session exists. Otherwise the session receives the callback.
     */
    public void setInstanceSessionCallback(InstanceSessionCallback callback) {
        if (mSession == null) {
            return;
        }
        mSession.setInstanceSessionCallback(callback);
    }

    /**
     * Reads the call's start date from the session and uses mSession without a null check.
     */
    public Date getStartingDate() {
        return mSession.getStartingDate();
    }

    public String getVideoQuality() {
        return mSession.getVideoQuality();
    }

    /**
     * Forwards the quality string to the session, and getVideoQuality reads it back from there.
     */
    public void setVideoQuality(String quality) {
        mSession.setVideoQuality(quality);
    }

    public int getVideoWaitingTime() {
        return mVideoWaitingTime;
    }

    public void setVideoWaitingTime(int videoWaitingTime) {
        this.mVideoWaitingTime = videoWaitingTime;
    }

    /**
     * Returns null when there is no session or when the session has no teller id.
     */
    public String getTellerId() {
        if (mSession!=null&&mSession.getTellerId() != null) {
            return mSession.getTellerId();
        }
        return null;
    }

    public String getTellerAccount() {
        return mSession.getTellerAccount();
    }

    /**
     * Returns the floating listener registered on the session, which setContext sets to this
     * object. It returns null when no session exists.
     */
    public InstanceSession.OnToggleFloatingListener getToggleFloatingListener() {
        if (mSession!=null)
        return mSession.getOnToggleFloatingListener();
        return null;
    }
}
