package com.valtetix.remotebank.sdk.session.listener;

/**
 * Interface that represents the change of video streams from other in-channel users.
 */
public interface OnVideoFrameUpdateListener {

    /**
     * Reports the size(width and height) and elapsed time(ms) of the first video frame of a user.
     * @param userId user id
     * @param width width
     * @param height height
     * @param elapsed elapsed ms
     */
    void onFirstVideoFrame(String userId, int width, int height, int elapsed);

    /**
     * Occurs when a remote user stops/resumes sending the video stream.To implement own logic, override this callback.
     * @param userId user id
     * @param available whether stop or resume sending
     */
    void onUserVideoAvailable(String userId, boolean available);



}
