/*
 * Connects the Alipay RTC engine to the VideoChatService interface. setup builds the engine, its
 * event thread and an auto-publish config, and enterRoom joins a room and keeps the join
 * parameters so a failed join can be retried. Engine callbacks arrive on a background
 * HandlerThread; callbacks that touch views or the participant map repost that work to handler,
 * which belongs to the thread that called setup, so peerInfoList is changed from that one thread.
 * Failed joins, publishes and subscribes schedule numbered messages on mHandler, whose callback
 * mCallBack runs the retry and raises the counters that limit further retries. exitRoom cancels
 * pending messages, destroys the engine and stops the event thread, so setup has to run again
 * before the next room.
 */
package com.valtetix.remotebank.sdk.service.impl.alipay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alipay.mobile.artvc.client.ARTVCView;
import com.alipay.mobile.artvc.constants.PublishAudioSource;
import com.alipay.mobile.artvc.constants.PublishEventCode;
import com.alipay.mobile.artvc.constants.PublishVideoSource;
import com.alipay.mobile.artvc.constants.SubscribeEventCode;
import com.alipay.mobile.artvc.constants.VideoProfile;
import com.alipay.mobile.artvc.engine.AlipayRtcEngine;
import com.alipay.mobile.artvc.engine.AlipayRtcEngineCustomPublishListener;
import com.alipay.mobile.artvc.engine.AlipayRtcEngineEventExtendListener;
import com.alipay.mobile.artvc.engine.AlipayRtcEngineEventListener;
import com.alipay.mobile.artvc.params.FeedInfo;
import com.alipay.mobile.artvc.params.JoinRoomParams;
import com.alipay.mobile.artvc.params.ParticipantInfo;
import com.alipay.mobile.artvc.params.ParticipantLeaveInfo;
import com.alipay.mobile.artvc.params.PublishConfig;
import com.alipay.mobile.artvc.params.ReplyOfInviteInfo;
import com.alipay.mobile.artvc.params.RoomInfo;
import com.alipay.mobile.artvc.params.SubscribeConfig;
import com.alipay.mobile.artvc.params.UnpublishConfig;
import com.alipay.mobile.artvc.statistic.RealTimeStatisticReport;
import com.alipay.mobile.artvc.statistic.StatisticInfoForDebug;
import com.alipay.mobile.artvc.utilities.ContextUtility;
import com.alipay.mobile.artvccore.api.enums.APScalingType;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.model.ScreenServiceStatus;
import com.valtetix.remotebank.sdk.model.UserInfo;
import com.valtetix.remotebank.sdk.service.OnVideoChatListener;
import com.valtetix.remotebank.sdk.service.OnVideoScreenStatusListener;
import com.valtetix.remotebank.sdk.service.OnVideoSizeChangeListener;
import com.valtetix.remotebank.sdk.service.VideoChatService;
import com.valtetix.remotebank.sdk.service.VideoViewFactory;
import com.valtetix.remotebank.sdk.session.InstanceSession;
import com.valtetix.remotebank.sdk.util.ApplicationMonitor;
import com.valtetix.remotebank.sdk.util.ContextUtil;
import com.valtetix.remotebank.sdk.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one engine session at a time. Every field is public and is shared by the three listener
 * objects, the retry callback and the interface methods, so check the thread notes below before
 * changing one.
 */
public class AlipayVideoChatService implements VideoChatService {

    public static final String TAG = "AlipayVideoChatService";
    /**
     * A remote feed whose tag equals this value is not attached in onRemoteViewFirstFrame, which
     * keeps the shared-screen stream out of the peer video slots.
     */
    public static final String mSpecialTag = "sharedScreen";
    /**
     * Several methods replace this reference with AlipayRtcEngine.getOnlyInstance() before using
     * it, so it does not stay the object that setup created.
     */
    public AlipayRtcEngine rtcEngine; // rtc引擎的对象
    public Context mContext; // 上下文
    // 事件处理线程
    public HandlerThread eventHandlerThread = null;
    // RTC 引擎事件回调的处理 handler
    public Handler eventHandler;
    /**
     * Created with the no-argument constructor in setup, so it uses the calling thread's Looper.
     * Callbacks post all view changes and peerInfoList updates here.
     */
    public Handler handler;
    // 用户信息
    public ParticipantInfo peerInfo = null; // 当前对端信息
    /**
     * Keyed by uid. onParticipantsEnter adds entries and overwrites any entry with the same uid;
     * onParticipantsLeave and onRemoteViewStop remove them; onPublishNotify appends feeds to an
     * existing entry.
     */
    public Map<String, ParticipantInfo> peerInfoList = new HashMap<String, ParticipantInfo>(); // 参与者信息表
    // Publish & Subscribe 配置
    public PublishConfig publishConfig; // 音视频上行配置
    /**
     * This flag and the five fields after it are read only by setup and configPublishConfig, so
     * change them before setup for the new values to take effect.
     */
    public boolean autoPublish = true;						//默认自动上行
    public boolean autoSubscribe = true;					//默认自动下行
    /**
     * When false, the camera is replaced by VIDEO_SOURCE_NULL, so no video is published.
     */
    public boolean videoCall = true;						//是否音视频过程( or 纯音频 )
    /**
     * True selects one of the preset VideoProfile values from videoFPS and videoResolution; false
     * switches to PROFILE_CUSTOM with explicit fps, bitrate and size.
     */
    public boolean maxVideoBitrateModeDefault = true;		//是否开启默认的视频编码效果
    /**
     * Used only in custom mode, where it goes unchanged into videoCustomMaxBitrate.
     */
    public int maxVideoBitrateValue = 0;					//视频编码输出码率上限
    /**
     * In preset mode any value other than 15 selects the 30 fps presets. In custom mode the value
     * is passed through unchanged.
     */
    public int videoFPS = 15;								//视频编码fps设置
    /**
     * A value outside 0 to 3 leaves videoProfile unset in preset mode, and width and height unset
     * in custom mode.
     */
    public int videoResolution = 1;						//视频编码分辨率：0=720x1280，1=540x960，2=360x640，3=1080x1920
    // 音视频服务器参数
    public String mBizName;
    public String mUserId;
    /**
     * Set by enterRoom. exitRoom sets it to "0", and exitRoom reads that value to skip destroying
     * the engine on a second call.
     */
    public String mRoomId;
    // 房间信息
    public String rtoken;
    /**
     * Written on the handler thread from onRoomInfo; this is separate from the roomId parameter of
     * enterRoom.
     */
    public String roomId;
    public OnVideoChatListener mOnVideoChatListener;
    /**
     * extendListener calls it without a null check, so register it before the engine reports a
     * size change.
     */
    public OnVideoSizeChangeListener mOnVideoSizeChangeListener;//画面大小调整回调

    // 重进房、重新上下行及屏幕共享的延时消息处理
    public Handler mHandler;
    // 房间状态
    public boolean isEnterRoom = false;  //是否在成功加入房间状态
    /**
     * Reset to 0 in setup and enterRoom and raised by each message 2. New republish retries are
     * scheduled only while it is below 5.
     */
    public int rePublishNum = 0;	//已在自动重新上行的次数
    /**
     * Raised by each message 3 and reset to 0 by setup, enterRoom and every onParticipantsEnter.
     * New resubscribe retries are scheduled only while it is below 5.
     */
    public int reSubscribe = 0;	//正在自动重新下行的数量
    /**
     * Raised by each message 1, reset on a successful entry, and compared with 3 in onEnterRoom.
     */
    public int retryJoinTime = 0;	//已经尝试重进房的次数
    public int preNetType = -1;	//上一次的网络类型
    /**
     * Holds the parameters of the last enterRoom, which message 1 reuses. setup clears it, so a
     * failed join before any enterRoom does not retry.
     */
    public JoinRoomParams retryJoinRoom = null;
    /**
     * Set when the network type drops to 0 and cleared on the next non-zero type, so a recovery
     * triggers one restart.
     */
    public boolean mDisConnectedByNet = false; // 是否因为网络因素导致断连
    // 其它参数
    public String mServerAddr;
    public String mAppId;
    public String mWorksapceId;
    /**
     * onSnapShotComplete compares its feedId to decide whether a finished snapshot goes to
     * snapShotLocal.
     */
    public FeedInfo mSnapLocalFeedInfo = null;//本地的FeedInfo，存放onPublishEvent返回的FeedInfo，用于本地截图
    /**
     * These two flags record audio state locally; startLocalAudio, toggleMute and toggleSpeaker
     * push them to the engine, while stopLocalAudio only resets them.
     */
    public boolean mIsLocalAudioMuted;
    public boolean mIsSpeakerSelected;
    public OnVideoScreenStatusListener mOnVideoScreenStatusListener;
    /**
     * Set on a successful entry and cleared by message 0 just before leaveRoom. Repeated leave
     * messages therefore call leaveRoom once per successful entry.
     */
    public boolean isEnterRoomCallback = false;//进房成功标记，避免重复调用leaveRoom
    public int mResolution;

    public AlipayRtcEngineEventExtendListener extendListener = new AlipayRtcEngineEventExtendListener() {
        @Override
        public void onVideoSizeChangedTo(int viewId, int videoWidth, ARTVCView peerView,
                                         FeedInfo peerUserInfo) {
            super.onVideoSizeChangedTo(viewId, videoWidth, peerView, peerUserInfo);
            // Passes the peer uid instead of the FeedInfo to the listener.
            mOnVideoSizeChangeListener.onVideoSizeChangedTo(viewId, videoWidth, peerView, peerUserInfo.uid);
        }
    };

    /*
     自定义上行回调
        onCustomPublishPreviewFirstFrame
        onCustomPublishPreviewInfo
        onCustomPublishPreviewStop
     */
    public AlipayRtcEngineCustomPublishListener customPublishListener = new AlipayRtcEngineCustomPublishListener() {
        // Reports the preview view of a custom-published stream, such as the shared screen.
        @Override
        public void onCustomPublishPreviewInfo(PublishVideoSource publishVideoSource,
                                               final ARTVCView previewView) {
            Logger.dWrite(TAG, "onCustomPublishPreviewInfo: " + publishVideoSource + ", " + previewView);
            if (previewView != null) {
                // The engine may call this on a thread other than the one that owns the views, so
                // the view setup is posted to handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        previewView.setClickable(false);
                        // Puts the preview above other video surfaces, as the local camera view
                        // does; remote views use false.
                        previewView.setZOrderMediaOverlay(true);
                        // SCALE_ASPECT_FIT keeps the whole frame visible inside the view and does
                        // not crop it.
                        previewView.setAPScalingType(APScalingType.SCALE_ASPECT_FIT);
                        previewView.requestLayout();
                    }
                });
            }
        }

        @Override
        public void onCustomPublishPreviewStop(PublishVideoSource publishVideoSource) {
            Logger.dWrite(TAG, "onCustomPublishPreviewStop: " + publishVideoSource);
        }

        @Override
        public void onCustomPublishPreviewFirstFrame(PublishVideoSource publishVideoSource) {
            Logger.dWrite(TAG, "onCustomPublishPreviewFirstFrame: " + publishVideoSource);
        }
    };


    /*
     RTC 引擎事件回调
     */
    public AlipayRtcEngineEventListener engineEventListener = new AlipayRtcEngineEventListener() {
        /*
         * 相机预览回调：将本地预览画面交给外部显示
         */
        @Override
        public void onCameraPreviewInfo(final ARTVCView cameraView) {
            Logger.dWrite(TAG, "onCameraPreviewInfo: " + cameraView);
            if (null != cameraView) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mOnVideoChatListener != null) {
                            // A null uid marks the local camera view; remote views are passed with
                            // their uid in onRemoteViewFirstFrame.
                            mOnVideoChatListener.setSubView(cameraView, null);
                        }
                        cameraView.setZOrderMediaOverlay(true);
                        cameraView.setClickable(false);
                        cameraView.setAPScalingType(APScalingType.SCALE_ASPECT_FIT);
                        cameraView.requestLayout();
                    }
                });
            }
        }

        /*
         * 相机预览首帧回调
         */
        @Override
        public void onCameraPreviewFirstFrame() {
            Logger.dWrite(TAG, "onCameraPreviewFirstFrame: ");
        }

        /*
         * 窗口摄像头预览结束回调
         */
        @Override
        public void onCameraPreviewStop() {
            Logger.dWrite(TAG, "onCameraPreviewStop: ");
        }

        /*
         * 当前Audio的output模式回调
         */
        public void onCurrentAudioPlayoutMode(int mode) {
            Logger.dWrite(TAG, "onCurrentAudioPlayoutMode, mode = " + mode);
        }

        /*
         * 当前网络状态发生变化回调，networkType 为 0 表示断网；断网后恢复时重新进房
         */
        @Override
        public void onCurrentNetworkType(final int networkType) {
            // Example: the types 1, 0, 0, 2, 1 set the flag at the first 0 and call restart once
            // at the 2; the final 1 finds the flag cleared and does nothing.
            Logger.dWrite(TAG, "onCurrentNetworkType, type = " + networkType);
            if (networkType == 0) {
                mDisConnectedByNet = true;
            } else {
                if (mDisConnectedByNet) {
                    // The flag is cleared before restart, so later changes between non-zero types
                    // do not schedule another rejoin.
                    mDisConnectedByNet = false;
                    // restart schedules a leave at 1 s, a rejoin at 3 s and, if screen sharing is
                    // active, a new share at 9 s.
                    AlipayVideoChatService.this.restart();
                    Logger.dWrite(TAG, "onCurrentNetworkType  sendEmptyMessageDelayed");
                }
            }
            Logger.dWrite(TAG, "onCurrentNetworkType  mDisConnectedByNet = " + mDisConnectedByNet);

        }

        @Override
        public void onBandwidthImportanceChangeNotify(boolean isUserImportance, double bandwidth,
                                                      FeedInfo userInfo) {
            Logger.dWrite(TAG, "onBandwidthImportanceChangeNotify: isLow = " + isUserImportance + ", currentBandwidth = " + bandwidth + ", feedInfo = " + userInfo.toString());

            // A true isUserImportance is logged as a poor network and false as a smooth one; no
            // other action follows.
            if (isUserImportance) {
                Logger.dWrite(TAG, "当前用户网络较差，当前带宽: " + bandwidth);

            } else {
                Logger.dWrite(TAG, "当前用户网络流畅，当前带宽: " + bandwidth);
            }
        }

        /*
         * 错误回调
         */
        public void onError(int errorCodes, String errorDetails, Bundle params) {
            Logger.dWrite(TAG, "onError, errorCode = " + errorCodes + ", errorMessage = " + errorDetails
                    + ", extra = " + params);
        }

        @Override
        public void onCommonEvent(int eventCode, String infoString, Bundle extraInfo) {

        }

        @Override
        public void onEnterRoom(int result) {
            // 进房状态回调
            if (result == 0) {
                // A result of 0 is the only success case. It arms the leave step for message 0,
                // enables publish and subscribe retries, and resets the join retry count.
                isEnterRoomCallback = true;
                isEnterRoom = true;
                retryJoinTime = 0;
            }
            Logger.dWrite(TAG, "onEnterRoom: " + result);
            Logger.dWrite(TAG, "joinRoom result = " + result);
            // A positive result also returns here without any retry; only negative results go on
            // to the retry logic.
            if (result >= 0) {
                return;
            }
            // 入房失败，延时重进房
            if (retryJoinRoom == null) {
                return;
            }
            // Trace: the first failure (count 0) schedules a leave at 1 s and a rejoin at 3 s;
            // message 1 raises the count to 1. The next two failures schedule only a rejoin,
            // raising the count to 2 and then 3. A fourth failure shows the toast. The leave acts
            // only if an earlier entry in this session succeeded.
            if (retryJoinTime < 3) {
                if (retryJoinTime == 0) {
                    // 0：先离开房间
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
                // 1：重新进房
                mHandler.sendEmptyMessageDelayed(1, 3000);
            } else {
                // 多次重进房失败，错误提示
                Toast.makeText(mContext, mContext.getString(R.string.label_video_join_room_fail) + result, Toast.LENGTH_LONG).show();
            }
        }

        /*
         * 退房回调
         */
        @Override
        public void onLeaveRoom(int result) {
            Logger.dWrite(TAG, "onLeaveRoom: " + result);
            Logger.dWrite(TAG, "leave room");
        }

        /*
         * 参与者加入房间回调，记录参与者信息
         */
        @Override
        public void onParticipantsEnter(final List<ParticipantInfo> participantInfo) {
            // Arriving participants give the subscribe retry budget a fresh five attempts. This
            // reset runs on the event thread, while the map update below is posted.
            reSubscribe = 0;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ParticipantInfo info : participantInfo) {
                        Logger.dWrite(TAG, "onParticipantsEnter: " + info.toString());
                        peerInfoList.put(info.uid, info);
                    }
                }
            });
        }

        @Override
        public void onParticipantsLeave(final List<ParticipantLeaveInfo> participantLeaveInfo) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ParticipantLeaveInfo info : participantLeaveInfo) {
                        new StringBuilder().append("onParticipantsLeave, ").append(info.uid).append(", exitType = ")
                                .append(info.exitType);
                        // Only uids still in the map produce onUserExit, so a peer already removed
                        // by onRemoteViewStop is not reported twice.
                        if (peerInfoList != null && peerInfoList.containsKey(info.uid)) {
                            peerInfoList.remove(info.uid);
                            // Exceptions from the listener, including a null listener, are
                            // swallowed so the loop continues with the next uid.
                            try {
                                mOnVideoChatListener.onUserExit(info.uid, info.exitType);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
            Logger.dWrite(TAG, "user out, " + participantLeaveInfo.get(0));
        }

        /*
         * 上行事件回调：
         * - PUBLISH_SUCCESS ：推送成功。
         * - PUBLISH_FAIL ：推送失败。
         * - PUBLISH_DISCONNECT ：推送成功之后又断开。
         * - PUBLISH_START ：开始推送。
         * PUBLISH_DISCONNECT & PUBLISH_FAIL 回调时，延时重新上行
         */
        @Override
        public void onPublishEvent(PublishConfig publishConfig, PublishEventCode publishEvent,
                                   String detailMsg, FeedInfo feedInfo) {
            Logger.dWrite(TAG, "onPublishEvent: " + publishConfig + ", code = " + publishEvent
                    + ", detail = " + detailMsg + ", feedInfo = " + feedInfo);
            // Only a successful screen publish is reported to the screen-status listener; camera
            // success produces no callback.
            if (publishEvent.equals(PublishEventCode.PUBLISH_SUCCESS)) {
                if (publishConfig.videoSource == PublishVideoSource.VIDEO_SOURCE_SCREEN) {
                    if (mOnVideoScreenStatusListener != null) {
                        mOnVideoScreenStatusListener.onScreenServiceStatus(ScreenServiceStatus.SCREEN_SERVICE_SUCCESS);
                    }
                }
            } else if (publishEvent.equals(PublishEventCode.PUBLISH_FAIL)
                    || publishEvent.equals(PublishEventCode.PUBLISH_DISCONNECT)) {
                // 上行失败，延时 3 秒重新上行（2：重新上行）
                if (isEnterRoom && !ContextUtil.getInstance().isShutDown && rePublishNum < 5) {
                    mHandler.sendEmptyMessageDelayed(2, 3000);
                }
                // A failed screen stream reports SCREEN_SERVICE_FAIL in addition to scheduling the
                // retry.
                if (publishConfig.videoSource == PublishVideoSource.VIDEO_SOURCE_SCREEN) {//推流失败
                    if (mOnVideoScreenStatusListener != null) {
                        mOnVideoScreenStatusListener.onScreenServiceStatus(ScreenServiceStatus.SCREEN_SERVICE_FAIL);
                    }
                }
            } else if (publishEvent.equals(PublishEventCode.PUBLISH_START)) {
                // Each PUBLISH_START, from any source, replaces the feed used for local snapshots.
                mSnapLocalFeedInfo = feedInfo;
            }
            Logger.dWrite(TAG, "publish event, " + publishEvent);
        }

        /*
         * 对端推流通知
         */
        @Override
        public void onPublishNotify(final FeedInfo peerFeedInfo) {
            Logger.dWrite(TAG, "onPublishNotify, " + peerFeedInfo.toString());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 若 peerUid 在列表中，则记录其推流信息
                    if (peerInfoList != null && peerInfoList.containsKey(peerFeedInfo.uid)) {
                        peerInfoList.get(peerFeedInfo.uid).feedList.add(peerFeedInfo);
                    }
                }
            });
            Logger.dWrite(TAG, "publish notify, " + peerFeedInfo.feedId);
        }

        /*
         * 订阅通知
         */
        @Override
        public void onSubscribeNotify(FeedInfo advancedUserInfo, String nonImportantInfo) {
            Logger.dWrite(TAG, "onSubscribeNotify: publisherInfo = " + advancedUserInfo.toString()
                    + ", subscriberInfo = " + nonImportantInfo.toString());
        }

        /*
         * 对端取消推流通知
         */
        @Override
        public void onUnpublishNotify(FeedInfo peerOfflineUserInfo) {
            Logger.dWrite(TAG, "onUnpublishNotify: " + peerOfflineUserInfo.toString());
            final String peerUid = peerOfflineUserInfo.uid;
            if (!TextUtils.isEmpty(peerUid) && peerInfoList != null) {
                peerInfoList.containsKey(peerUid);
            }
            Logger.dWrite(TAG, "unpublish notify, " + peerOfflineUserInfo.feedId);
        }

        // 订阅事件回调
        // 1.失败或断开时延时重新订阅
        // 2.订阅成功时通知用户进入
        @Override
        public void onSubscribeEvent(FeedInfo finalSubscribeFeedList, SubscribeEventCode subscribeEvent,
                                     String detailMsg, ARTVCView peerView) {
            Logger.dWrite(TAG, "onSubscribeEvent: " + finalSubscribeFeedList.toString() + ", code = "
                    + subscribeEvent + ", detail = " + detailMsg + ", view = " + peerView);
            // A failure or disconnect resubscribes to the same feed after 3 s under the same room
            // and shutdown gate as publishing. A success reports onUserEnter, so a peer can be
            // announced again after a successful resubscribe.
            switch (subscribeEvent) {
                case SUBSCRIBE_FAIL:
                case SUBSCRIBE_DISCONNECT: // 需要做重连接场景
                    if (isEnterRoom && !ContextUtil.getInstance().isShutDown && reSubscribe < 5) {
                        Message message = new Message();
                        message.what = 3; // 3：重新订阅
                        // The FeedInfo travels in obj, and message 3 casts it back to build a new
                        // SubscribeConfig.
                        message.obj = finalSubscribeFeedList;
                        mHandler.sendMessageDelayed(message, 3000);
                    }
                    break;
                case SUBSCRIBE_SUCCESS:
                    if (mOnVideoChatListener != null) {
                        mOnVideoChatListener.onUserEnter(finalSubscribeFeedList.uid);
                    }
                    break;
                default:
                    break;
            }
            Logger.dWrite(TAG, "subscribe event, " + subscribeEvent);
        }

        /*
         * 远端画面首帧回调，屏幕共享流不在此显示
         */
        @Override
        public void onRemoteViewFirstFrame(final FeedInfo finalSubscribeFeedList,
                                           final ARTVCView peerView) {
            Logger.dWrite(TAG, "onRemoteViewFirstFrame: " + finalSubscribeFeedList.toString());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The shared-screen feed is not shown, so only camera feeds reach setSubView.
                    if (null != finalSubscribeFeedList && finalSubscribeFeedList.tag.equals(mSpecialTag)) {
                        return;
                    }
                    if (mOnVideoChatListener != null) {
                        mOnVideoChatListener.setSubView(peerView, finalSubscribeFeedList.uid);
                    }
                    peerView.setClickable(false);
                    // False keeps remote video below the local preview, which uses true.
                    peerView.setZOrderMediaOverlay(false);
                    peerView.setAPScalingType(APScalingType.SCALE_ASPECT_FIT);
                    peerView.requestLayout();
                }
            });
            Logger.dWrite(TAG, finalSubscribeFeedList.uid + " view display");
        }

        // 远端画面停止回调
        @Override
        public void onRemoteViewStop(final FeedInfo peerInfo, final ARTVCView peerView) {
            Logger.dWrite(TAG, "onRemoteViewStop: feedInfo = " + peerInfo);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    // 移除对端并通知用户退出
                    if (peerInfoList != null && peerInfoList.containsKey(peerInfo.uid)) {
                        peerInfoList.remove(peerInfo.uid);
                        try {
                            mOnVideoChatListener.onUserExit(peerInfo.uid, 0);
                        } catch (Exception e) {
                        }
                    }
                }
            });
        }

        // 当前房间信息回调
        @Override
        public void onRoomInfo(final RoomInfo roomInfo) {
            if (roomInfo != null) {
                Logger.dWrite(TAG, "onRoomInfo: " + roomInfo.toString());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null roomInfo is logged as a failed room creation and leaves roomId and
                    // rtoken unchanged.
                    if (roomInfo == null) {
                        return;
                    }
                    roomId = roomInfo.roomId;
                    rtoken = roomInfo.rtoken;
                }
            });
            Logger.dWrite(TAG, roomInfo != null ? "create room success!" : "create room failed!");
        }

        @Override
        public void onInviteReply(ReplyOfInviteInfo replyOfInviteInfo) {
            Logger.dWrite(TAG, "onInviteReply: " + replyOfInviteInfo.toString());
        }

        @Override
        public void onUnpublishEvent(UnpublishConfig unpublishConfig, PublishEventCode unpublishEvent,
                                     String detailMsg) {
            Logger.dWrite(TAG, "onUnpublishEvent: " + "audioSource=" + unpublishConfig.audioSource + ",videoSource=" + unpublishConfig.videoSource + ", code = " + unpublishEvent + ", detail = " + detailMsg);
            // 延时 3 秒重新上行（2：重新上行）
            if (isEnterRoom && !ContextUtil.getInstance().isShutDown && rePublishNum < 5) {
                mHandler.sendEmptyMessageDelayed(2, 3000);
            }
            if (unpublishEvent.equals(PublishEventCode.UNPUBLISH_SUCCESS)) {
                // Stopping the screen stream successfully reports SCREEN_SERVICE_STOP.
                if (unpublishConfig.videoSource == PublishVideoSource.VIDEO_SOURCE_SCREEN) {//取消推流成功回调
                    if (mOnVideoScreenStatusListener != null) {
                        mOnVideoScreenStatusListener.onScreenServiceStatus(ScreenServiceStatus.SCREEN_SERVICE_STOP);
                    }
                }
            }
            Logger.dWrite(TAG, "unpublish event, " + unpublishEvent);
        }

        @Override
        public void onUnsubscribeNotify(FeedInfo feedInfo, String notifyInfo) {
            Logger.dWrite(TAG, "onUnubscribeNotify: publisherInfo = " + feedInfo.toString() + ", subscriberInfo = " + notifyInfo.toString());
        }

        @Override
        public void onUnsubscribeEvent(FeedInfo finalUnsubscribeFeedList,
                                       SubscribeEventCode unsubscribeEvent, String detailMsg) {
            Logger.dWrite(TAG, "onUnsubscribeEvent: " + finalUnsubscribeFeedList.toString() + ", code = " + unsubscribeEvent + ", detail = " + detailMsg);
        }

        @Override
        public void onSnapShotComplete(Bitmap snapShotImage, FeedInfo feedInfo) {
            Logger.dWrite(TAG, "onSnapShotComplete: image = " + snapShotImage + ", feedInfo = " + feedInfo.toString());
            // Snapshots of other feeds are ignored, and the listener is called without a null
            // check.
            if (mSnapLocalFeedInfo != null && mSnapLocalFeedInfo.feedId.equals(feedInfo.feedId)) {
                mOnVideoChatListener.snapShotLocal(snapShotImage);
            }
        }

        @Override
        public void onRecordFinished(String s) {

        }

        @Override
        public void onRecordInfo(String s) {
            Logger.dWrite(TAG, "onRecordInfo: " + s);
        }

        @Override
        public void onRealTimeStatisticInfo(RealTimeStatisticReport realTimeStatisticReport, FeedInfo feedInfo) {

        }

        @Override
        public void onStatisticDebugInfo(StatisticInfoForDebug statisticInfoForDebug, FeedInfo feedInfo) {

        }
    };
    /**
     * Runs on the thread that called setup. Returning false lets Handler.handleMessage run as
     * well, which a plain Handler leaves empty.
     */
    public Handler.Callback mCallBack = new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 0: // 重进房前先离开房间
                    if (isEnterRoomCallback) {
                        isEnterRoomCallback = false;
                        Logger.dWrite(TAG, "rtcEngine.leaveRoom");
                        if (mContext != null) {
                            // The library's context is set before the engine singleton is fetched,
                            // as exitRoom and the screen-sharing methods also do.
                            ContextUtility.setContext(mContext);
                        }
                        rtcEngine = AlipayRtcEngine.getOnlyInstance();
                        rtcEngine.leaveRoom();
                    }
                    break;
                case 1: // 重新进房
                    if (mContext != null) {
                        ContextUtility.setContext(mContext);
                    }
                    rtcEngine = AlipayRtcEngine.getOnlyInstance();
                    rtcEngine.joinRoom(retryJoinRoom);
                    // The count is raised after each rejoin call; onEnterRoom stops scheduling
                    // rejoins once it reaches 3.
                    retryJoinTime++;
                    break;
                case 2: // 重新上行
                    rtcEngine.publish(publishConfig);
                    rePublishNum++;
                    break;
                case 3: // 重新订阅
                    Object finalSubscribeFeedList = msg.obj;
                    if (finalSubscribeFeedList != null) {
                        FeedInfo peerInfo = (FeedInfo) finalSubscribeFeedList;
                        SubscribeConfig subscribeConfig = new SubscribeConfig();
                        subscribeConfig.info = peerInfo;
                        rtcEngine.subscribe(subscribeConfig);
                        // Counted only when a feed was attached; onSubscribeEvent stops scheduling
                        // once the count reaches 5.
                        reSubscribe++;
                    }
                    break;
                case 12: // 停止屏幕共享
                    stopScreenSharing();
                    break;
                // Sent by restart 9 s after the leave, 6 s after the rejoin, and passes no Intent.
                case 11: // 开始屏幕共享
                    startScreenSharing(null);
                    break;
                default:
                    break;
            }
            return false;
        }
    };

    private void configPublishConfig() {
        // A fresh object is built on each call, so a config already handed to the engine is not
        // changed in place.
        publishConfig = new PublishConfig();
        publishConfig.videoSource = videoCall ? PublishVideoSource.VIDEO_SOURCE_CAMERA : PublishVideoSource.VIDEO_SOURCE_NULL;
        // Example with defaults true, 15 and 1: PROFILE_540_960P_15. With the preset mode off, fps
        // 30, resolution 2 and bitrate 0, it gives PROFILE_CUSTOM at 360x640, 30 fps, with a max
        // bitrate of 0.
        if (maxVideoBitrateModeDefault) {
            if (videoFPS == 15) {
                if (videoResolution == 0) {
                    publishConfig.videoProfile = VideoProfile.PROFILE_720_1280P_15;
                } else if (videoResolution == 1) {
                    publishConfig.videoProfile = VideoProfile.PROFILE_540_960P_15;
                } else if (videoResolution == 2) {
                    publishConfig.videoProfile = VideoProfile.PROFILE_360_640P_15;
                } else if (videoResolution == 3) {
                    publishConfig.videoProfile = VideoProfile.PROFILE_1080_1920P_15;
                }

            } else {
                if (videoResolution == 0) {
                    publishConfig.videoProfile = VideoProfile.PROFILE_720_1280P_30;
                } else if (videoResolution == 1) {
                    publishConfig.videoProfile = VideoProfile.PROFILE_540_960P_30;
                } else if (videoResolution == 2) {
                    publishConfig.videoProfile = VideoProfile.PROFILE_360_640P_30;
                } else if (videoResolution == 3) {
                    publishConfig.videoProfile = VideoProfile.PROFILE_1080_1920P_30;
                }
            }
        } else {
            // 自定义编码参数
            publishConfig.videoProfile = VideoProfile.PROFILE_CUSTOM;
            publishConfig.videoCustomFps = videoFPS;
            publishConfig.videoCustomMaxBitrate = maxVideoBitrateValue;
            if (videoResolution == 0) {
                publishConfig.videoCustomWidth = 720;
                publishConfig.videoCustomHeight = 1280;
            } else if (videoResolution == 1) {
                publishConfig.videoCustomWidth = 540;
                publishConfig.videoCustomHeight = 960;
            } else if (videoResolution == 2) {
                publishConfig.videoCustomWidth = 360;
                publishConfig.videoCustomHeight = 640;
            } else if (videoResolution == 3) {
                publishConfig.videoCustomWidth = 1080;
                publishConfig.videoCustomHeight = 1920;
            }
        }
    }

    @Override
    public void setup(Context context, String appId) {
        // Resets the retry state so a new session does not inherit counts or join parameters from
        // the previous one.
        mContext = context;
        retryJoinRoom = null;
        rePublishNum = 0;
        reSubscribe = 0;
        retryJoinTime = 0;
        //事件处理线程
        eventHandlerThread = new HandlerThread("rtc_engine_event_handler_thread");
        eventHandlerThread.start();
        eventHandler = new Handler(eventHandlerThread.getLooper());
        // Handler() throws if the calling thread has no Looper, so setup must run on a Looper
        // thread such as the main thread.
        handler = new Handler();

        mHandler = new Handler(mCallBack);

        // The engine is created with the top Activity when one exists and with the given context
        // otherwise.
        rtcEngine = AlipayRtcEngine.getInstance(ApplicationMonitor.get().getTopActivity() != null ? ApplicationMonitor.get().getTopActivity() : context);
        InstanceSession session = SessionController.getSharedInstance().getSession();
        // Without a session, the server, app, workspace and biz fields keep their earlier values,
        // which are null on first use.
        if (session != null) {
            UserInfo info = session.getUserInfo();
            mServerAddr = info.getServerAddr();
            mAppId = info.getAppId();
            mWorksapceId = info.getWorksapceId();
            mBizName = info.getBizName();
        }
        // 【可选】设置外部服务器参数
        if (!TextUtils.isEmpty(mServerAddr)) {
            rtcEngine.setServerAddr(mServerAddr);
        }
        //- 设置自动上下行
        rtcEngine.setAutoPublishSubscribe(autoPublish, autoSubscribe);
        // The config must exist before configAutoPublish reads it, and before startScreenSharing
        // copies its profile.
        configPublishConfig();
        rtcEngine.configAutoPublish(publishConfig);
        //  设置事件监听以及主要事件回调的处理线程
        rtcEngine.setRtcListenerAndHandler(engineEventListener, eventHandler);
        //- 自定义推流的回调（示例：屏幕共享）
        rtcEngine.setCustomPublishListener(customPublishListener);
        //- 更多交互监听
        rtcEngine.setRtcEventExtendListener(extendListener);
    }

    @Override
    public void enterRoom(String cid, String token, String roomId, String roomName, int mode, String videoCode, String bizCode) {
        // cid becomes the room uid, token the rtoken, and bizCode is sent as the signature.
        mUserId = cid;
        mRoomId = roomId;
        JoinRoomParams params = new JoinRoomParams();
        params.uid = mUserId;
        params.bizName = mBizName;
        params.signature = bizCode;
        params.roomId = mRoomId;
        params.rtoken = token;
        params.envType = 0;
        params.worksapceId = mWorksapceId;
        params.appid = mAppId;
        rtcEngine.joinRoom(params);
        isEnterRoom = false;
        rePublishNum = 0;
        reSubscribe = 0;
        retryJoinTime = 0;
        // Keeping the parameters lets onEnterRoom and restart rejoin with the same values.
        retryJoinRoom = params;
    }

    @Override
    public void exitRoom() {
        if (mHandler != null) {
            // Removes every pending retry and screen-share message so none fire after leaving.
            mHandler.removeCallbacksAndMessages(null);
        }
        // Skips destroying the engine after an earlier exitRoom, which left mRoomId as "0". The
        // initial null value does not match, so the first exit destroys the engine.
        if (!"0".equals(mRoomId)) {
            if (mContext != null) {
                ContextUtility.setContext(mContext);
            }
            rtcEngine = AlipayRtcEngine.getOnlyInstance();
            if (rtcEngine != null) {
                isEnterRoom = false;
                rtcEngine.destroy();
                Logger.dWrite(TAG, " rtcEngine.destroy");
            }
        }
        mUserId = null;
        mRoomId = "0";
        if (eventHandlerThread != null) {
            // quitSafely lets already queued engine events finish before the thread stops. setup
            // must create a new thread before the next session.
            eventHandlerThread.quitSafely();
            eventHandlerThread = null;
        }
    }

    @Override
    public void startLocalPreview() {
        // Unmutes local video and then tells the listener the local stream has a first frame,
        // using the current uid and zero values.
        rtcEngine.muteAllLocalVideo(false);
        // 外部显示本地视频进行回调
        if (mOnVideoChatListener != null) {
            mOnVideoChatListener.onFirstVideoFrame(mUserId, 0, 0, 0);
        }
    }

    @Override
    public void stopLocalPreview() {
        rtcEngine.muteAllLocalVideo(true);
    }

    @Override
    public void startLocalAudio() {
        // Pushes the locally stored mute and speaker flags to the engine.
        rtcEngine.muteAllLocalAudio(mIsLocalAudioMuted);
        rtcEngine.enableSpeaker(mIsSpeakerSelected);
    }

    @Override
    public void stopLocalAudio() {
        // Only the stored flags are reset; the engine keeps its current state until
        // startLocalAudio or a toggle pushes them.
        mIsSpeakerSelected = false;
        mIsLocalAudioMuted = false;
    }

    @Override
    public void startRemoteVideo(String uid, View view) {
        //画面大小调整时会内部处理，外部不需要处理
    }

    @Override
    public void stopRemoteVideo(String uid) {
        //画面大小调整时会内部处理，外部不需要处理
    }

    @Override
    public void toggleSpeaker(int audioRoute) {
        // Flips the stored flag and sends it, so it stays in step with isMute-style local
        // tracking.
        mIsSpeakerSelected = !mIsSpeakerSelected;
        rtcEngine.enableSpeaker(mIsSpeakerSelected);
    }

    @Override
    public void togglePpt(View gifView, String pptUrl, boolean isScreenShare) {
        // 单独PPTservice使用，rtc无功能
    }

    @Override
    public VideoViewFactory getVideoViewFactory() {
        // A new factory is returned on every call.
        return new AlipayVideoViewFactory();
    }

    @Override
    public boolean isMute() {
        return mIsLocalAudioMuted;
    }

    @Override
    public void toggleMute() {
        // The flag is flipped only when an engine exists, so isMute matches the last value sent.
        if (rtcEngine != null) {
            mIsLocalAudioMuted = !mIsLocalAudioMuted;
            rtcEngine.muteAllLocalAudio(mIsLocalAudioMuted);
        }
    }

    /**
     * 切换视频清晰度
     */
    @Override
    public void setVideoQuality(String quality) {
        // Each name maps to a 15 fps preset. Any other string leaves the profile unchanged, and a
        // null string throws a NullPointerException in the switch.
        switch (quality){
            case "high":
                rtcEngine.updateVideoProfile(VideoProfile.PROFILE_720_1280P_15, 0);
                break;
            case "medium":
                rtcEngine.updateVideoProfile(VideoProfile.PROFILE_540_960P_15, 0);
                break;
            case "low":
                rtcEngine.updateVideoProfile(VideoProfile.PROFILE_360_640P_15, 0);
                break;
        }
    }

    @Override
    public void startScreenSharing(Intent data) {
        List<Activity> activities = ApplicationMonitor.get().getActivities();
        // The most recently added activity becomes the current context. With no activities,
        // nothing is published.
        if (activities.size() > 0) {
            ContextUtil.getInstance().mCurrentContext = activities.get(activities.size() - 1);
            PublishConfig screenPublishConfig = new PublishConfig();          //! 屏幕共享单独的推流配置，沿用当前视频分辨率
            screenPublishConfig.videoSource = PublishVideoSource.VIDEO_SOURCE_SCREEN;
            // The screen stream reuses the camera profile, so setup must have built publishConfig
            // first. It carries video only.
            screenPublishConfig.videoProfile = publishConfig.videoProfile;
            screenPublishConfig.audioSource = PublishAudioSource.AUDIO_SOURCE_NULL;
            Context context = ContextUtil.getInstance().mCurrentContext;
            if (context != null) {
                ContextUtility.setContext(context);
            }
            rtcEngine = AlipayRtcEngine.getOnlyInstance();
            rtcEngine.publish(screenPublishConfig);
        }
    }

    @Override
    public void stopScreenSharing() {
        // The result arrives in onUnpublishEvent, which reports SCREEN_SERVICE_STOP and also
        // schedules a camera republish.
        UnpublishConfig config = new UnpublishConfig();
        config.videoSource = PublishVideoSource.VIDEO_SOURCE_SCREEN;
        Context context = ContextUtil.getInstance().mCurrentContext;
        if (context != null) {
            ContextUtility.setContext(context);
        }
        rtcEngine = AlipayRtcEngine.getOnlyInstance();
        rtcEngine.unpublish(config);
    }

    @Override
    public void setOnVideoChatListener(OnVideoChatListener onVideoChatListener) {
        // Read on the handler thread by view and user callbacks; several of them check it for
        // null.
        this.mOnVideoChatListener = onVideoChatListener;
    }

    @Override
    public void switchCamera() {
        if (rtcEngine != null) {
            rtcEngine.switchCamera();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != rtcEngine) {
            // Forwards every activity result to the engine when an engine exists.
            rtcEngine.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setResolution(int resolution) {
    }

    /**
     * 设置画面大小调整回调
     */
    @Override
    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener videoSizeChangeListener) {
        // Must be set before size changes arrive, since extendListener calls it directly.
        this.mOnVideoSizeChangeListener = videoSizeChangeListener;
    }

    @Override
    public void setVideoScreenStatusListener(OnVideoScreenStatusListener screenStatusListener) {
        // Receives success, failure and stop statuses for the screen stream from the publish and
        // unpublish callbacks.
        this.mOnVideoScreenStatusListener = screenStatusListener;
    }

    @Override
    public void toggleAudioOnly() {

    }

    @Override
    public void enableCustomVideoCapture(boolean enable) {

    }

    @Override
    public void sendCustomVideoData(byte[] data, int width, int height) {

    }

    public void restart() {
        Logger.dWrite(TAG, "restart  restart");
        // 先离开房间，再重新进房，屏幕共享中则重新开始共享
        mHandler.sendEmptyMessageDelayed(0, 1000);
        mHandler.sendEmptyMessageDelayed(1, 3000);
        if (SessionController.getSharedInstance().isScreenSharing()) {
            mHandler.sendEmptyMessageDelayed(11, 9000);
        }
    }

    @Override
    public void snapShotLocal() {
        // Does nothing until a PUBLISH_START has stored a feed; the image comes back through
        // onSnapShotComplete.
        if (mSnapLocalFeedInfo != null) {
            rtcEngine.snapshot(mSnapLocalFeedInfo);
        }
    }

}
