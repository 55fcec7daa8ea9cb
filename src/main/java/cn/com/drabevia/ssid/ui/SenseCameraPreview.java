/*
 * Shows a SenseCamera's frames. start points the camera's preview at this view's surface holder
 * and then starts it; it throws IOException when the holder can't be used.
 */
package cn.com.drabevia.ssid.ui;

import android.content.Context;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows a SenseCamera's preview and starts it.
 */
public class SenseCameraPreview extends SurfaceView {

    public SenseCameraPreview(Context context) {
        super(context);
    }

    public void start(SenseCamera camera) throws IOException {
        camera.getCamera().setPreviewDisplay(getHolder());
        camera.getCamera().startPreview();
    }
}
