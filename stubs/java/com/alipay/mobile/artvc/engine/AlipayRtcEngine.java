// Stand-in for the RTC engine (ARTVC). No media flows here: it keeps the room, the streams published
// and subscribed, and the device settings (camera, mute, speaker, profile), and tells its listeners
// what a real engine would, in the same order: joinRoom -> onEnterRoom(0), onRoomInfo, then (auto
// publish) camera preview view and first frame, PUBLISH_START, PUBLISH_SUCCESS, then the remote
// participants already there; leaveRoom -> preview stop, onLeaveRoom(0); snapshot -> the view's frame.
// Its own work runs on the main thread (it makes the views); the main listener and the custom
// publish listener are called on the Handler given with setRtcListenerAndHandler (else the main one).
//
// The other side of the call (the teller) is played by remoteJoin / remoteLeave, for the video
// back-end stand-in or a test: remoteJoin(roomId, uid) puts a participant with one camera stream in
// the room; an engine in that room gets onParticipantsEnter, onPublishNotify and, when it subscribes
// (auto subscribe), onSubscribeEvent(SUBSCRIBE_SUCCESS) and onRemoteViewFirstFrame with its view. An
// engine joining later meets the participants already there. remoteLeave(roomId, uid, exitType)
// takes it out: onParticipantsLeave, onUnpublishNotify, onRemoteViewStop.
package com.alipay.mobile.artvc.engine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.mobile.artvc.client.ARTVCView;
import com.alipay.mobile.artvc.constants.PublishEventCode;
import com.alipay.mobile.artvc.constants.PublishVideoSource;
import com.alipay.mobile.artvc.constants.SubscribeEventCode;
import com.alipay.mobile.artvc.constants.VideoProfile;
import com.alipay.mobile.artvc.params.FeedInfo;
import com.alipay.mobile.artvc.params.JoinRoomParams;
import com.alipay.mobile.artvc.params.ParticipantInfo;
import com.alipay.mobile.artvc.params.ParticipantLeaveInfo;
import com.alipay.mobile.artvc.params.PublishConfig;
import com.alipay.mobile.artvc.params.RoomInfo;
import com.alipay.mobile.artvc.params.SubscribeConfig;
import com.alipay.mobile.artvc.params.UnpublishConfig;
import com.alipay.mobile.artvc.utilities.ContextUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class AlipayRtcEngine {
    private static final int LOCAL_COLOR = Color.rgb(46, 125, 50);
    private static final int SCREEN_COLOR = Color.rgb(97, 97, 97);
    private static final int REMOTE_COLOR = Color.rgb(21, 101, 192);

    private static AlipayRtcEngine sInstance;
    /** The remote side: room id -> uid -> that participant's camera stream. */
    private static final Map<String, Map<String, FeedInfo>> sRooms = new HashMap<>();
    private static int sFeedSeq;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private Handler mEventHandler;
    private AlipayRtcEngineEventListener mListener;
    private AlipayRtcEngineCustomPublishListener mCustomListener;
    private AlipayRtcEngineEventExtendListener mExtendListener;
    private String mServerAddr;
    private boolean mAutoPublish = true;
    private boolean mAutoSubscribe = true;
    private PublishConfig mAutoPublishConfig;

    private String mUid;
    private String mRoomId;
    private final Map<PublishVideoSource, FeedInfo> mPublished = new EnumMap<>(PublishVideoSource.class);
    private final Map<PublishVideoSource, ARTVCView> mLocalViews = new EnumMap<>(PublishVideoSource.class);
    private final Map<String, ARTVCView> mRemoteViews = new HashMap<>();

    private boolean mFrontCamera = true;
    private boolean mVideoMuted;
    private boolean mAudioMuted;
    private boolean mSpeakerOn;
    private VideoProfile mVideoProfile;

    public static AlipayRtcEngine getInstance(Context context) {
        ContextUtility.setContext(context);
        return getOnlyInstance();
    }

    /** The engine; a new one when there is none (its views take ContextUtility's context). */
    public static synchronized AlipayRtcEngine getOnlyInstance() {
        if (sInstance == null) {
            sInstance = new AlipayRtcEngine();
        }
        return sInstance;
    }

    /** The teller side joins roomId as uid and publishes its camera. */
    public static void remoteJoin(String roomId, String uid) {
        FeedInfo feed = new FeedInfo();
        feed.uid = uid;
        synchronized (AlipayRtcEngine.class) {
            feed.feedId = uid + "-" + (++sFeedSeq);
            Map<String, FeedInfo> room = sRooms.get(roomId);
            if (room == null) {
                room = new LinkedHashMap<>();
                sRooms.put(roomId, room);
            }
            room.put(uid, feed);
        }
        AlipayRtcEngine engine = sInstance;
        if (engine != null) {
            engine.onMain(() -> {
                if (roomId.equals(engine.mRoomId)) {
                    engine.participantsEntered(Collections.singletonList(feed));
                }
            });
        }
    }

    /** The teller side leaves roomId; exitType is what onParticipantsLeave reports (0: left). */
    public static void remoteLeave(String roomId, String uid, int exitType) {
        FeedInfo feed;
        synchronized (AlipayRtcEngine.class) {
            Map<String, FeedInfo> room = sRooms.get(roomId);
            feed = room == null ? null : room.remove(uid);
        }
        AlipayRtcEngine engine = sInstance;
        if (feed == null || engine == null) {
            return;
        }
        engine.onMain(() -> {
            if (!roomId.equals(engine.mRoomId)) {
                return;
            }
            ParticipantLeaveInfo info = new ParticipantLeaveInfo();
            info.uid = uid;
            info.exitType = exitType;
            engine.fire(l -> l.onParticipantsLeave(Collections.singletonList(info)));
            engine.fire(l -> l.onUnpublishNotify(feed));
            ARTVCView view = engine.mRemoteViews.remove(feed.feedId);
            if (view != null) {
                engine.fire(l -> l.onRemoteViewStop(feed, view));
            }
        });
    }

    public void setServerAddr(String serverAddr) {
        mServerAddr = serverAddr;
    }

    public void setAutoPublishSubscribe(boolean autoPublish, boolean autoSubscribe) {
        mAutoPublish = autoPublish;
        mAutoSubscribe = autoSubscribe;
    }

    public void configAutoPublish(PublishConfig config) {
        mAutoPublishConfig = config;
    }

    public void setRtcListenerAndHandler(AlipayRtcEngineEventListener listener, Handler handler) {
        mListener = listener;
        mEventHandler = handler;
    }

    public void setCustomPublishListener(AlipayRtcEngineCustomPublishListener listener) {
        mCustomListener = listener;
    }

    public void setRtcEventExtendListener(AlipayRtcEngineEventExtendListener listener) {
        mExtendListener = listener;
    }

    /** Joins params.roomId, or creates a room when it is empty; fails (-1) without a uid or when in a room. */
    public void joinRoom(JoinRoomParams params) {
        onMain(() -> {
            if (params == null || TextUtils.isEmpty(params.uid) || mRoomId != null) {
                fire(l -> l.onEnterRoom(-1));
                return;
            }
            RoomInfo room = new RoomInfo();
            room.roomId = TextUtils.isEmpty(params.roomId) ? UUID.randomUUID().toString() : params.roomId;
            room.rtoken = TextUtils.isEmpty(params.rtoken) ? UUID.randomUUID().toString() : params.rtoken;
            mUid = params.uid;
            mRoomId = room.roomId;
            fire(l -> l.onEnterRoom(0));
            fire(l -> l.onRoomInfo(room));
            if (mAutoPublish && mAutoPublishConfig != null) {
                doPublish(mAutoPublishConfig);
            }
            List<FeedInfo> present;
            synchronized (AlipayRtcEngine.class) {
                Map<String, FeedInfo> remote = sRooms.get(mRoomId);
                present = remote == null ? new ArrayList<>() : new ArrayList<>(remote.values());
            }
            present.removeIf(feed -> mUid.equals(feed.uid));
            if (!present.isEmpty()) {
                participantsEntered(present);
            }
        });
    }

    public void leaveRoom() {
        onMain(() -> {
            if (mRoomId == null) {
                fire(l -> l.onLeaveRoom(-1));
                return;
            }
            stopLocal();
            mRemoteViews.clear();
            mRoomId = null;
            fire(l -> l.onLeaveRoom(0));
        });
    }

    /** Leaves the room it is in, drops its listeners; getOnlyInstance then makes a new engine. */
    public void destroy() {
        synchronized (AlipayRtcEngine.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        onMain(() -> {
            if (mRoomId != null) {
                stopLocal();
                mRemoteViews.clear();
                mRoomId = null;
                fire(l -> l.onLeaveRoom(0));
            }
            mListener = null;
            mCustomListener = null;
            mExtendListener = null;
        });
    }

    public void publish(PublishConfig config) {
        onMain(() -> doPublish(config));
    }

    public void unpublish(UnpublishConfig config) {
        onMain(() -> {
            FeedInfo feed = mPublished.remove(config.videoSource);
            if (feed == null) {
                fire(l -> l.onUnpublishEvent(config, PublishEventCode.UNPUBLISH_FAIL, "not published"));
                return;
            }
            stopPreview(config.videoSource);
            fire(l -> l.onUnpublishEvent(config, PublishEventCode.UNPUBLISH_SUCCESS, ""));
        });
    }

    public void subscribe(SubscribeConfig config) {
        onMain(() -> doSubscribe(config.info));
    }

    /** Answers onSnapShotComplete with the frame of the feed's view, or onError when it has none. */
    public void snapshot(FeedInfo feed) {
        onMain(() -> {
            ARTVCView view = mRemoteViews.get(feed.feedId);
            for (Map.Entry<PublishVideoSource, FeedInfo> e : mPublished.entrySet()) {
                if (e.getValue().feedId.equals(feed.feedId)) {
                    view = mLocalViews.get(e.getKey());
                }
            }
            if (view == null) {
                fire(l -> l.onError(-1, "no view for feed " + feed.feedId, null));
                return;
            }
            Bitmap frame = view.frame();
            fire(l -> l.onSnapShotComplete(frame, feed));
        });
    }

    public void switchCamera() {
        mFrontCamera = !mFrontCamera;
    }

    public void muteAllLocalVideo(boolean mute) {
        mVideoMuted = mute;
    }

    public void muteAllLocalAudio(boolean mute) {
        mAudioMuted = mute;
    }

    public void enableSpeaker(boolean enable) {
        mSpeakerOn = enable;
    }

    /** Sets the profile the camera stream is encoded with. */
    public void updateVideoProfile(VideoProfile profile, int index) {
        mVideoProfile = profile;
    }

    /** A screen-capture permission result; the stand-in captures nothing and needs none. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void doPublish(PublishConfig config) {
        if (mRoomId == null) {
            fire(l -> l.onPublishEvent(config, PublishEventCode.PUBLISH_FAIL, "not in a room", null));
            return;
        }
        FeedInfo feed = new FeedInfo();
        feed.uid = mUid;
        synchronized (AlipayRtcEngine.class) {
            feed.feedId = mUid + "-" + (++sFeedSeq);
        }
        mPublished.put(config.videoSource, feed);
        if (!mLocalViews.containsKey(config.videoSource)) {
            if (config.videoSource == PublishVideoSource.VIDEO_SOURCE_CAMERA) {
                ARTVCView view = new ARTVCView(ContextUtility.getContext(), LOCAL_COLOR);
                mLocalViews.put(config.videoSource, view);
                fire(l -> l.onCameraPreviewInfo(view));
                fire(l -> l.onCameraPreviewFirstFrame());
            } else if (config.videoSource == PublishVideoSource.VIDEO_SOURCE_SCREEN) {
                ARTVCView view = new ARTVCView(ContextUtility.getContext(), SCREEN_COLOR);
                mLocalViews.put(config.videoSource, view);
                fireCustom(l -> l.onCustomPublishPreviewInfo(config.videoSource, view));
                fireCustom(l -> l.onCustomPublishPreviewFirstFrame(config.videoSource));
            }
        }
        fire(l -> l.onPublishEvent(config, PublishEventCode.PUBLISH_START, "", feed));
        fire(l -> l.onPublishEvent(config, PublishEventCode.PUBLISH_SUCCESS, "", feed));
    }

    private void doSubscribe(FeedInfo feed) {
        boolean present;
        synchronized (AlipayRtcEngine.class) {
            Map<String, FeedInfo> room = mRoomId == null ? null : sRooms.get(mRoomId);
            present = feed != null && room != null && room.get(feed.uid) != null
                    && room.get(feed.uid).feedId.equals(feed.feedId);
        }
        if (!present) {
            fire(l -> l.onSubscribeEvent(feed, SubscribeEventCode.SUBSCRIBE_FAIL, "no such feed in the room", null));
            return;
        }
        ARTVCView view = mRemoteViews.get(feed.feedId);
        if (view == null) {
            view = new ARTVCView(ContextUtility.getContext(), REMOTE_COLOR);
            mRemoteViews.put(feed.feedId, view);
        }
        ARTVCView peerView = view;
        fire(l -> l.onSubscribeEvent(feed, SubscribeEventCode.SUBSCRIBE_SUCCESS, "", peerView));
        fire(l -> l.onRemoteViewFirstFrame(feed, peerView));
    }

    /** Remote participants, each with its camera stream, are in the room (main thread). */
    private void participantsEntered(List<FeedInfo> feeds) {
        List<ParticipantInfo> infos = new ArrayList<>();
        for (FeedInfo feed : feeds) {
            ParticipantInfo info = new ParticipantInfo();
            info.uid = feed.uid;
            infos.add(info);
        }
        fire(l -> l.onParticipantsEnter(infos));
        for (FeedInfo feed : feeds) {
            fire(l -> l.onPublishNotify(feed));
            if (mAutoSubscribe) {
                doSubscribe(feed);
            }
        }
    }

    private void stopLocal() {
        for (PublishVideoSource source : new ArrayList<>(mLocalViews.keySet())) {
            stopPreview(source);
        }
        mPublished.clear();
    }

    private void stopPreview(PublishVideoSource source) {
        if (mLocalViews.remove(source) == null) {
            return;
        }
        if (source == PublishVideoSource.VIDEO_SOURCE_CAMERA) {
            fire(l -> l.onCameraPreviewStop());
        } else {
            fireCustom(l -> l.onCustomPublishPreviewStop(source));
        }
    }

    private void onMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            work.run();
        } else {
            mMain.post(work);
        }
    }

    private void fire(Consumer<AlipayRtcEngineEventListener> event) {
        AlipayRtcEngineEventListener listener = mListener;
        if (listener != null) {
            (mEventHandler != null ? mEventHandler : mMain).post(() -> event.accept(listener));
        }
    }

    private void fireCustom(Consumer<AlipayRtcEngineCustomPublishListener> event) {
        AlipayRtcEngineCustomPublishListener listener = mCustomListener;
        if (listener != null) {
            (mEventHandler != null ? mEventHandler : mMain).post(() -> event.accept(listener));
        }
    }
}
