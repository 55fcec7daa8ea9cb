package com.alipay.mobile.bqcscanservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the device camera that the scan service drives. There is no camera here: what it
 * sees is the picture file named by the system property "scan.camera.picture". Once the preview
 * starts, the picture's luminance (the Y plane of a camera frame) goes to the service as a frame
 * every 100 ms until the camera is closed. With no picture named the camera opens and sees
 * nothing; a picture that cannot be read is a camera-open error. Callbacks come on the camera's
 * own thread, as a camera's do.
 */
public class CameraHandler {
    public static final String PICTURE_PROPERTY = "scan.camera.picture";
    private static final long FRAME_INTERVAL_MS = 100;

    /** Where the preview frames go. */
    public interface FrameConsumer {
        void onPreviewFrame(byte[] luminance, int width, int height);
    }

    private final FrameConsumer consumer;
    private HandlerThread thread;
    private Handler handler;
    private volatile BQCScanCallback callback;
    private byte[] frame;
    private int width;
    private int height;
    private boolean previewing;
    private long parametersCode;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            if (!previewing) {
                return;
            }
            if (frame != null) {
                consumer.onPreviewFrame(frame, width, height);
            }
            handler.postDelayed(this, FRAME_INTERVAL_MS);
        }
    };

    public CameraHandler(FrameConsumer consumer) {
        this.consumer = consumer;
    }

    public void init(Context context, BQCScanCallback callback) {
        this.callback = callback;
    }

    public synchronized void openCamera() {
        if (thread == null) {
            thread = new HandlerThread("scan-camera");
            thread.setDaemon(true);
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                open();
            }
        });
    }

    private void open() {
        callback.onPreOpenCamera();
        frame = null;
        String path = System.getProperty(PICTURE_PROPERTY);
        if (path != null && !path.isEmpty()) {
            Bitmap picture = isPicture(path) ? BitmapFactory.decodeFile(path) : null;
            if (picture == null) {
                callback.onError(new BQCScanError(BQCScanError.ErrorType.CameraOpenError, "camera cannot read " + path));
                return;
            }
            width = picture.getWidth();
            height = picture.getHeight();
            int[] pixels = new int[width * height];
            picture.getPixels(pixels, 0, width, 0, 0, width, height);
            frame = new byte[pixels.length];
            for (int i = 0; i < pixels.length; i++) {
                int c = pixels[i];
                frame[i] = (byte) ((Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000);
            }
        }
        callback.onCameraOpened();
        callback.onParametersSetted(++parametersCode);
        // The display's surface counts as ready at once: nothing is drawn on it here.
        callback.onSurfaceAvaliable();
    }

    /** Whether the file holds a picture the camera can see (the emulated decoder accepts any file). */
    private static boolean isPicture(String path) {
        try {
            return ImageIO.read(new File(path)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /** Starts the preview on the display's surface. */
    public synchronized void onSurfaceViewAvailable() {
        if (thread == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                previewing = true;
                callback.onStartingPreview();
                callback.onPreviewFrameShow();
                frameTask.run();
            }
        });
    }

    public synchronized void closeCamera() {
        if (thread == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                previewing = false;
                handler.removeCallbacks(frameTask);
                callback.onCameraClose();
            }
        });
    }

    /** Lets the camera go; code is the one given to onParametersSetted, -1 if never configured. */
    public synchronized void release(long code) {
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
    }
}
