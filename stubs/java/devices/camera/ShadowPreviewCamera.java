package devices.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stand-in for the device's camera (a Robolectric shadow of android.hardware.Camera, named in
 * robolectric.properties): Robolectric's camera, which also films. While the preview runs it
 * hands the preview callback ten NV21 frames a second on the main thread, each a lit card held
 * in the middle of a dim desk. The device has two cameras: the back one (id 0) and the front one
 * (id 1), their sensors mounted at 90 and 270 degrees.
 */
@Implements(Camera.class)
public class ShadowPreviewCamera extends ShadowCamera {
    private static final long FRAME_MILLIS = 100;

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo cameraInfo) {
        cameraInfo.facing = cameraId;
        cameraInfo.orientation = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        Camera.Size size = getParameters().getPreviewSize();
        final byte[] frame = scene(size.width, size.height);
        final Handler main = new Handler(Looper.getMainLooper());
        Thread frames = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isPreviewing() && !isReleased()) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (isPreviewing() && !isReleased()) {
                                invokePreviewCallback(frame.clone());
                            }
                        }
                    });
                    try {
                        Thread.sleep(FRAME_MILLIS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "camera-frames");
        frames.setDaemon(true);
        frames.start();
    }

    private static byte[] scene(int width, int height) {
        byte[] frame = new byte[width * height * 3 / 2];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                boolean card = Math.abs(x - width / 2) < width * 3 / 8 && Math.abs(y - height / 2) < height / 3;
                frame[y * width + x] = (byte) (card ? 200 : 90);
            }
        }
        for (int i = width * height; i < frame.length; i++) {
            frame[i] = (byte) 128;
        }
        return frame;
    }
}
