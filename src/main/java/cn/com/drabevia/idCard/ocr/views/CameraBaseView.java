/*
 * Shows the back camera's preview on this surface and passes each preview frame to the callback
 * given at construction. The camera field is null whenever no camera is held, and startCamera and
 * stopCamera pair up around it. changeFlashLight only acts while a camera is open, and detaching
 * the view from its window releases the camera.
 */
package cn.com.drabevia.idCard.ocr.views;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.vellalor.ocr.util.DSLLog;

import java.util.List;

/**
 * The camera preview of the scan screen. startCamera opens the back camera and hands each NV21
 * preview frame to the callback given at creation; the torch lights the card for the exposure
 * step.
 */
public class CameraBaseView extends SurfaceView {
    private final Camera.PreviewCallback previewCallback;
    /**
     * Null whenever no camera is held; startCamera, changeFlashLight and stopCamera each check it
     * first.
     */
    private Camera camera;

    public CameraBaseView(Context context, Camera.PreviewCallback previewCallback) {
        super(context);
        this.previewCallback = previewCallback;
    }

    /** Opens the camera once; a camera that cannot be opened is logged and left closed. */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(parameters);
            // Turns only the on-screen preview by 90 degrees; the frames handed to the callback
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.setPreviewCallback(previewCallback);
            camera.startPreview();
        } catch (Exception e) {
            DSLLog.e("CameraBaseView", "camera: " + e);
            // A failure after Camera.open leaves camera set; stopCamera releases it and clears the
            // field, so a later startCamera can try again.
            stopCamera();
        }
    }

    public void changeFlashLight(boolean on) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            List<String> flashModes = parameters.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            // A mode the device does not list is skipped, so on a camera without a torch the call
            // changes nothing.
            if (flashModes != null && flashModes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {
            DSLLog.e("CameraBaseView", "flash: " + e);
        }
    }

    public void stopCamera() {
        if (camera != null) {
            // The callback is cleared before the preview stops and the camera is released, so
            // previewCallback is not handed frames from a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCamera();
        super.onDetachedFromWindow();
    }
}
