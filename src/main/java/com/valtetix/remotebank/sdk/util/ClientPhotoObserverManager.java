/*
 * Watches the external image store and, after a change, notifies the session's
 * OnPhotoChangeListener once a camera can be opened and the session is active and minimized. A
 * content observer posts message 1, which probes the cameras every 200 ms until one opens and then
 * posts message 2. cameraRelease carries the probe result between these steps and is cleared when
 * the listener fires, so the next change probes again.
 */
package com.valtetix.remotebank.sdk.util;

import android.database.ContentObserver;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.service.OnPhotoChangeListener;

public class ClientPhotoObserverManager {

    public ContentObserver mContentObserver;

    public volatile boolean cameraRelease = false;

    public static class Holder {
        public static final ClientPhotoObserverManager INSTANCE = new ClientPhotoObserverManager();
    }

    public static ClientPhotoObserverManager getInstance() {
        return Holder.INSTANCE;
    }



    private ClientPhotoObserverManager() {}

    /**
     * Built with the Handler(Callback) constructor, so it binds to the Looper of the thread that
     * first calls getInstance; that thread must have a Looper.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (checkCamera()) {
                        mHandler.sendEmptyMessage(2);
                    } else {
                        mHandler.sendEmptyMessageDelayed(1, 200);
                    }
                    break;
                case 2:
                    // A false flag means the probe result was already consumed by an earlier
                    // message 2, so nothing is sent.
                    if (!cameraRelease) return false;
                    OnPhotoChangeListener mPhotoChangeListener = SessionController.getSharedInstance().getOnPhotoChangeListener();
                    if (mPhotoChangeListener != null
                            && SessionController.getSharedInstance().hasActiveSession()
                            && SessionController.getSharedInstance().isMinimized()) {
                        // The flag is cleared only when the listener fires. If a condition is
                        // unmet, it stays true, and the next change skips the camera probe.
                        cameraRelease = false;
                        mPhotoChangeListener.onPhotoChange();
                    }
                    break;
            }
            return false;
        }
    });

    public void registerContentObserver() {
        // The observer is built once and reused, but each call registers it again with the content
        // resolver.
        if (mContentObserver == null) {
            mContentObserver = new ContentObserver(mHandler) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    mHandler.sendEmptyMessage(1);
                }
            };
        }
        ApplicationMonitor.get().getApplication().getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                true, mContentObserver);
    }

    public void unRegisterContentObserver() {
        if (mContentObserver != null) {
            ApplicationMonitor.get().getApplication().getContentResolver().unregisterContentObserver(mContentObserver);
        }
    }

    private boolean checkCamera() {
        // A successful earlier probe returns at once. Otherwise the first camera that opens, front
        // or back alike, ends the loop; for example, if camera 0 is held elsewhere and open
        // throws, camera 1 is tried next.
        if (cameraRelease) return true;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera camera = null;
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // 前置摄像机
                try {
                    camera = Camera.open(i);
                    cameraRelease = true;
                    Logger.d("ClientPhotoObserverManager  前置 = " + cameraRelease);
                    break;

                } catch (RuntimeException e) {
                    cameraRelease = false;
                }
            } else {
                // 后置摄像机
                try {
                    camera = Camera.open(i);
                    cameraRelease = true;
                    Logger.d("ClientPhotoObserverManager  后置 = " + cameraRelease);
                    break;
                } catch (RuntimeException e) {
                    cameraRelease = false;
                }
            }
        }
        Logger.d("ClientPhotoObserverManager  result = " + cameraRelease);
        // The camera is opened only to test whether it is available, and it is released straight
        // away.
        if (cameraRelease && camera != null) {
            camera.release();
        }
        return cameraRelease;
    }

}
