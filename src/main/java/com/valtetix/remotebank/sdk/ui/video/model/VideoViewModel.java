/*
 * Shared base for the call view models that handles video surfaces. It registers as the
 * controller's frame listener, starts a user's view when their video becomes available, and makes
 * that view visible on its first frame. startView and stopView split ids into the local user,
 * matched against UserVideoDisplayConfig's current user id, and remote users. Local video uses the
 * camera preview when the video source type is 0 and custom capture otherwise. Frame events look
 * up views using the context from setContext.
 */
package com.valtetix.remotebank.sdk.ui.video.model;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.session.listener.OnVideoFrameUpdateListener;
import com.valtetix.remotebank.sdk.ui.ScreenRecorder;
import com.valtetix.remotebank.sdk.ui.video.config.UserVideoDisplayConfig;
import com.valtetix.remotebank.sdk.util.ContextUtil;

import java.util.List;

public class VideoViewModel extends BaseViewModel implements OnVideoFrameUpdateListener {
    public Context mContext;

    public void startScreenSharing(Context context) {
        SessionController controller = getController();
        controller.setScreenSharing(true);
        controller.startScreenService();
    }

    public void startView(Context context, String userId) {
        startView(context, userId, getController().getVideoViewMaintainer().getView(context, userId));
    }

    public void startView(Context context, String userId, View videoView) {
        if (userId == null) {
            return;
        }
        SessionController controller = getController();
        if (userId.equals(UserVideoDisplayConfig.getSharedInstance().getCurrentUserId())) {
            // In audio-only mode the local user gets no video started; either way, a local id
            // never reaches startRemoteVideo.
            if (!controller.isLocalAudioOnly()) {
                startLocal(controller, videoView);
                return;
            }
            return;
        }
        controller.startRemoteVideo(userId, videoView);
    }

    public void destroy() {
        getController().removeOnVideoFrameUpdateListener(this);
    }

    /**
     * Stores the context in ContextUtil, then starts ScreenRecorder as a foreground service
     * carrying the caller's intent under the key data.
     */
    public void startScreenSharing(Context context, Intent intent) {
        Intent in = new Intent(context, ScreenRecorder.class);
        ContextUtil.getInstance().mCurrentContext = context;
        in.putExtra("data", intent);
        context.getApplicationContext().startForegroundService(in);
        SessionController.getSharedInstance().setScreenSharing(true);
    }

    public List<ViewGroup> getAllVideoView() {
        return getController().getVideoViewMaintainer().getUserIdToViews();
    }

    public View getVideoView(Context context, String userId) {
        return getController().getVideoViewMaintainer().getView(context, userId);
    }

    public void load() {
        notifyUpdate();
    }

    @Override
    public void onFirstVideoFrame(String userId, int width, int height, int elapsed) {
        View view = getVideoView(this.mContext, userId);
        // Changes visibility only when the view is not already VISIBLE, and ignores ids that have
        // no view.
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        if (available) {
            startView(this.mContext, userId);
        }
    }

    public void sendCustomVideoData(byte[] nv21Data, int textureID, int frameRate) {
        // Custom frames are forwarded only when the source type is not 0, matching startLocal,
        // which uses custom capture for those types.
        if (getController().getVideoSource().getType() != 0) {
            SessionController.getSharedInstance().sendCustomVideoData(nv21Data, textureID, frameRate);
        }
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void setSessionController(SessionController controller) {
        super.setSessionController(controller);
        controller.addOnVideoFrameUpdateListener(this);
        // Notifies right after registering so observers redraw with the new controller.
        notifyUpdate();
    }

    public void stopScreenSharing(Context context) {
        SessionController controller = getController();
        controller.setScreenSharing(false);
        controller.stopScreenService();
        controller.stopScreenSharing();
        // After screen sharing stops, the local user's view is restarted through startView,
        // following its audio-only and source-type rules.
        startView(context, controller.getUserId());
    }

    public void stopView(String userId) {
        if (userId == null) {
            return;
        }
        SessionController controller = getController();
        if (userId.equals(UserVideoDisplayConfig.getSharedInstance().getCurrentUserId())) {
            stopLocal(controller);
        } else {
            controller.stopRemoteVideo(userId);
        }
    }

    private void startLocal(SessionController controller, View videoView) {
        if (controller.getVideoSource().getType() == 0) {
            controller.startLocalPreview();
        } else {
            controller.enableCustomVideoCapture(true);
        }
    }

    private void stopLocal(SessionController controller) {
        if (controller.getVideoSource().getType() == 0) {
            controller.stopLocalPreview();
        } else {
            controller.enableCustomVideoCapture(false);
        }
    }
}
