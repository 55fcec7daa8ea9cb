/*
 * Opens one camera through the legacy Camera API and configures NV21 preview frames of a chosen
 * size. By default that is the front camera at 640x480. The Builder collects the camera id and
 * size, and build opens the camera at once, so the camera is held from then until release.
 * SenseCameraPreview reaches the Camera through getCamera to show and start the preview.
 */
package cn.com.drabevia.ssid.ui;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Size;

/**
 * One opened camera for the selfie: NV21 preview frames of the requested size go to the frame
 * callback while SenseCameraPreview shows them.
 */
public class SenseCamera {
    public static final Size DEFAULT_PREVIEW_SIZE = new Size(640, 480);

    private final Camera mCamera;
    private boolean mReleased;

    private SenseCamera(Builder builder) {
        // Camera.open throws when the id doesn't exist or the camera is in use, before any
        // parameter is set.
        mCamera = Camera.open(builder.cameraId);
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            parameters.setPreviewSize(builder.previewWidth, builder.previewHeight);
            mCamera.setParameters(parameters);
        } catch (RuntimeException e) {
            mCamera.release();
            throw e;
        }
    }

    Camera getCamera() {
        return mCamera;
    }

    public void setOnPreviewFrameCallback(Camera.PreviewCallback callback) {
        mCamera.setPreviewCallback(callback);
    }

    /** Releasing twice (the view's teardown and its activity's end) does nothing more. */
    public void release() {
        if (mReleased) {
            return;
        }
        // The flag is set first, so a second call returns before touching the released Camera,
        // whose methods throw after release.
        mReleased = true;
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();
        mCamera.release();
    }

    public static class Builder {
        private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        private int previewWidth = DEFAULT_PREVIEW_SIZE.getWidth();
        private int previewHeight = DEFAULT_PREVIEW_SIZE.getHeight();

        public Builder(Context context) {
        }

        public Builder setCameraId(int cameraId) {
            this.cameraId = cameraId;
            return this;
        }

        public Builder setRequestedPreviewSize(int width, int height) {
            previewWidth = width;
            previewHeight = height;
            return this;
        }

        public SenseCamera build() {
            return new SenseCamera(this);
        }
    }
}
