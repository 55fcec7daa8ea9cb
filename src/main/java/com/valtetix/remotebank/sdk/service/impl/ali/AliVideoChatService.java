/*
 * Implements VideoChatService with no behavior: every void method has an empty body and no state
 * is kept, so calls are accepted and ignored. Because the listener setters store nothing, no event
 * ever reaches a caller through this class.
 */
package com.valtetix.remotebank.sdk.service.impl.ali;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valtetix.remotebank.sdk.service.OnVideoChatListener;
import com.valtetix.remotebank.sdk.service.OnVideoScreenStatusListener;
import com.valtetix.remotebank.sdk.service.OnVideoSizeChangeListener;
import com.valtetix.remotebank.sdk.service.VideoChatService;
import com.valtetix.remotebank.sdk.service.VideoViewFactory;

public final class AliVideoChatService implements VideoChatService {


    /**
     * No-argument constructor; ServiceContainer builds one eagerly as a field initializer.
     */
    public AliVideoChatService() {
    }


    /**
     * Stores neither the context nor the app id, so nothing is initialised for later calls.
     */
    @Override
    public void setup(Context context, String appId) {

    }

    @Override
    public void setOnVideoChatListener(OnVideoChatListener listener) {

    }

    @Override
    public void setVideoScreenStatusListener(OnVideoScreenStatusListener listener) {

    }

    @Override
    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener listener) {

    }

    /**
     * Returns null, so code that asks this implementation for a factory must cope with having
     * none.
     */
    @Override
    public VideoViewFactory getVideoViewFactory() {
        return null;
    }

    @Override
    public void togglePpt(View container, String attachId, boolean show) {

    }

    @Override
    public void toggleAudioOnly() {

    }

    @Override
    public void toggleMute() {

    }

    @Override
    public void snapShotLocal() {

    }

    /**
     * Always reports not muted, since toggleMute changes nothing.
     */
    @Override
    public boolean isMute() {
        return false;
    }

    @Override
    public void startLocalPreview() {

    }

    @Override
    public void stopLocalPreview() {

    }

    @Override
    public void startLocalAudio() {

    }

    @Override
    public void stopLocalAudio() {

    }

    @Override
    public void startRemoteVideo(String videoZoom, View view) {

    }

    @Override
    public void stopRemoteVideo(String videoZoom) {

    }

    @Override
    public void setVideoQuality(String videoQuality) {

    }

    @Override
    public void setResolution(int resolution) {

    }

    @Override
    public void startScreenSharing(Intent data) {

    }

    @Override
    public void stopScreenSharing() {

    }

    @Override
    public void toggleSpeaker(int status) {

    }

    @Override
    public void enableCustomVideoCapture(boolean enable) {

    }

    @Override
    public void sendCustomVideoData(byte[] data, int width, int height) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void switchCamera() {

    }


    /**
     * Accepts the room parameters and drops them; with no listener stored, a caller waiting for a
     * join or exit callback receives none.
     */
    @Override
    public void enterRoom(String binder, String token, String channelId, String appId, int userId, String conference, String extra) {

    }

    @Override
    public void exitRoom() {

    }
}
