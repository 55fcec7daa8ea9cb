// Stand-in for the RTC engine (ARTVC): the main event listener. AlipayRtcEngine calls it on the Handler given with
// setRtcListenerAndHandler (the main thread when none).
package com.alipay.mobile.artvc.engine;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.alipay.mobile.artvc.client.ARTVCView;
import com.alipay.mobile.artvc.constants.PublishEventCode;
import com.alipay.mobile.artvc.constants.SubscribeEventCode;
import com.alipay.mobile.artvc.params.FeedInfo;
import com.alipay.mobile.artvc.params.ParticipantInfo;
import com.alipay.mobile.artvc.params.ParticipantLeaveInfo;
import com.alipay.mobile.artvc.params.PublishConfig;
import com.alipay.mobile.artvc.params.ReplyOfInviteInfo;
import com.alipay.mobile.artvc.params.RoomInfo;
import com.alipay.mobile.artvc.params.UnpublishConfig;
import com.alipay.mobile.artvc.statistic.RealTimeStatisticReport;
import com.alipay.mobile.artvc.statistic.StatisticInfoForDebug;

import java.util.List;

public interface AlipayRtcEngineEventListener {

    void onCameraPreviewInfo(ARTVCView cameraView);

    void onCameraPreviewFirstFrame();

    void onCameraPreviewStop();

    void onCurrentAudioPlayoutMode(int mode);

    void onCurrentNetworkType(int networkType);

    void onBandwidthImportanceChangeNotify(boolean isUserImportance, double bandwidth, FeedInfo userInfo);

    void onError(int errorCode, String errorDetails, Bundle params);

    void onCommonEvent(int eventCode, String infoString, Bundle extraInfo);

    /** 0 when the room is entered, negative when joining failed. */
    void onEnterRoom(int result);

    void onLeaveRoom(int result);

    void onParticipantsEnter(List<ParticipantInfo> participantInfo);

    void onParticipantsLeave(List<ParticipantLeaveInfo> participantLeaveInfo);

    void onPublishEvent(PublishConfig publishConfig, PublishEventCode publishEvent, String detailMsg, FeedInfo feedInfo);

    void onPublishNotify(FeedInfo peerFeedInfo);

    void onSubscribeNotify(FeedInfo feedInfo, String subscriberInfo);

    void onUnpublishNotify(FeedInfo peerFeedInfo);

    void onSubscribeEvent(FeedInfo feedInfo, SubscribeEventCode subscribeEvent, String detailMsg, ARTVCView peerView);

    void onRemoteViewFirstFrame(FeedInfo feedInfo, ARTVCView peerView);

    void onRemoteViewStop(FeedInfo feedInfo, ARTVCView peerView);

    void onRoomInfo(RoomInfo roomInfo);

    void onInviteReply(ReplyOfInviteInfo replyOfInviteInfo);

    void onUnpublishEvent(UnpublishConfig unpublishConfig, PublishEventCode unpublishEvent, String detailMsg);

    void onUnsubscribeNotify(FeedInfo feedInfo, String subscriberInfo);

    void onUnsubscribeEvent(FeedInfo feedInfo, SubscribeEventCode unsubscribeEvent, String detailMsg);

    void onSnapShotComplete(Bitmap snapShotImage, FeedInfo feedInfo);

    void onRecordFinished(String info);

    void onRecordInfo(String info);

    void onRealTimeStatisticInfo(RealTimeStatisticReport report, FeedInfo feedInfo);

    void onStatisticDebugInfo(StatisticInfoForDebug info, FeedInfo feedInfo);
}
