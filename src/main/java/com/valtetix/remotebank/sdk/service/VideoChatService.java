/*
 * Declares what a video-call backend must provide: setup with an app id, listener registration,
 * local camera and microphone control, and rendering of remote streams keyed by a string
 * identifier. It also covers quality and resolution tuning, screen sharing, custom frame input,
 * and joining or leaving a room. Quality takes a VideoQuality string and resolution takes a
 * VideoParameters level. ServiceContainer hands out the implementation chosen by its active
 * carrier.
 */
package com.valtetix.remotebank.sdk.service;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public interface VideoChatService {

    void setup(Context context, String appId);

    void setOnVideoChatListener(OnVideoChatListener listener);

    void setVideoScreenStatusListener(OnVideoScreenStatusListener listener);

    void setOnVideoSizeChangeListener(OnVideoSizeChangeListener listener);

    /**
     * Gives the factory that makes render views for startRemoteVideo; the Ali implementation
     * returns null here.
     */
    VideoViewFactory getVideoViewFactory();

    void togglePpt(View container, String attachId, boolean show);

    void toggleAudioOnly();

    void toggleMute();

    void snapShotLocal();

    boolean isMute();

    void startLocalPreview();

    void stopLocalPreview();

    void startLocalAudio();

    void stopLocalAudio();

    /**
     * 启动远端视频渲染，订阅并接收相应的视频流
     * @param videoZoom 要订阅的视频流标识
     * @param view ui
     */
    void startRemoteVideo(String videoZoom, View view);

    /**
     * 停止订阅与接收流(取消此视频渲染器订阅)
     * @param videoZoom 停止订阅的视频渲染器对应的标识
     */
    void stopRemoteVideo(String videoZoom);

    /**
     * 用于音视频质量优先与流畅优先的切换
     * @param quality 当前的情况(质量优先，流畅优先，均衡)，取值见 VideoQuality
     */
    void setVideoQuality(String quality);

    /**
     * 用于分辨率控制
     * @param resolution 分辨率等级，取值见 VideoParameters
     */
    void setResolution(int resolution);


    void startScreenSharing(Intent data);
    void stopScreenSharing();


    void toggleSpeaker(int status);

    void enableCustomVideoCapture(boolean enable);

    void sendCustomVideoData(byte[] data, int width, int height);

    void onActivityResult(int requestCode, int resultCode, Intent data);
    void switchCamera();

    void enterRoom(String binder, String token, String channelId, String appId, int userId, String conference, String extra);

    void exitRoom();

}
