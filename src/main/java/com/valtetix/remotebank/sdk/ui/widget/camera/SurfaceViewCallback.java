/*
 * Runs as a SurfaceHolder callback: surfaceCreated opens a camera and attaches the surface,
 * surfaceChanged stops the preview, sets orientation and preview size, resizes the view and
 * restarts it, and surfaceDestroyed releases the camera. Without a context the rotation counts as
 * 0, and without a view the surface's own width is used.
 */
package com.valtetix.remotebank.sdk.ui.widget.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Shows the front camera's preview on a surface (the back camera where there is no front one):
 * opens the camera when the surface is created, sizes the view to the preview's proportions
 * across its width, and releases the camera when the surface goes.
 */
public class SurfaceViewCallback implements SurfaceHolder.Callback {
    public static final String TAG = "SurfaceViewCallback";

    public Context context;
    public ResizeAbleSurfaceView surfaceView;
    public Camera camera;
    /**
     * -1 while no camera has been chosen, otherwise the id passed to Camera.open and read again by
     * displayDegrees.
     */
    public int cameraId = -1;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSurfaceView(ResizeAbleSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        try {
            openCamera();
            if (camera == null) {
                return;
            }
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            Log.e(TAG, "camera: " + e);
            // Any failure to open or attach releases the camera, so surfaceChanged then finds
            // camera null and does nothing.
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) {
            return;
        }
        try {
            // The preview is stopped while its orientation and size change and started again at
            // the end.
            camera.stopPreview();
            int degrees = displayDegrees();
            camera.setDisplayOrientation(degrees);
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = pickPreviewSize(parameters.getSupportedPreviewSizes(), width, height);
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
                camera.setParameters(parameters);
                // A 90 or 270 degree turn swaps the preview's sides on screen.
                boolean portrait = degrees % 180 != 0;
                int viewWidth = surfaceView != null && surfaceView.getWidth() > 0 ? surfaceView.getWidth() : width;
                // A 1280x720 preview turned 90 degrees in a 720-wide view gives height 720 * 1280
                // / 720 = 1280; unturned in a 1280-wide view it gives 720.
                int viewHeight = portrait ? viewWidth * size.width / size.height : viewWidth * size.height / size.width;
                // resize is skipped when the view's mWidth and mHeight already match.
                if (surfaceView != null && (surfaceView.mWidth != viewWidth || surfaceView.mHeight != viewHeight)) {
                    surfaceView.resize(viewWidth, viewHeight);
                }
            }
            camera.startPreview();
        } catch (Exception e) {
            Log.e(TAG, "preview: " + e);
        }
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        releaseCamera();
    }

    public void openCamera() {
        if (camera != null) {
            return;
        }
        int count = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Camera 0 is the fallback when no front camera is found; with no cameras at all none is
        // opened.
        cameraId = count > 0 ? 0 : -1;
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        if (cameraId >= 0) {
            camera = Camera.open(cameraId);
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Degrees to turn the preview so it stands upright on the current display.
     */
    public int displayDegrees() {
        int rotation = context instanceof Activity
                ? ((Activity) context).getWindowManager().getDefaultDisplay().getRotation() : Surface.ROTATION_0;
        int degrees = rotation * 90;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front cameras are mirrored, so the angle is negated; a front camera at 270 on an
            // unrotated display gives (360 - 270) % 360 = 90, and a back camera at 90 gives 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * The supported size whose proportions are nearest the surface's, the larger on a tie.
     */
    public Camera.Size pickPreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Both ratios are long side over short side, so orientation does not matter; Math.max(1,
        // ...) avoids dividing by zero for an empty surface.
        float target = (float) Math.max(width, height) / Math.max(1, Math.min(width, height));
        Camera.Size best = null;
        float bestDiff = Float.MAX_VALUE;
        for (Camera.Size size : sizes) {
            float ratio = (float) Math.max(size.width, size.height) / Math.min(size.width, size.height);
            float diff = Math.abs(ratio - target);
            // A size wins if its ratio is more than 0.01 closer, or within 0.01 of the best and
            // larger in area; for a 1080x1920 surface, 1920x1080 beats 1280x720 and both beat
            // 640x480.
            if (best == null || diff < bestDiff - 0.01f
                    || (Math.abs(diff - bestDiff) <= 0.01f && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }
}
