package devices.ocr;

import android.graphics.Bitmap;

import com.vellalor.ocr.bean.OCRResult;
import com.vellalor.ocr.manager.OcrNative;
import com.vellalor.ocr.util.OCRJni;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Stand-in for the HK ID card OCR engine, the native library hk-ocr behind OCRJni (an engine:
 * not rebuilt; a Robolectric shadow, named in robolectric.properties). Between start and the
 * end of a scan it takes NV21 preview frames and walks the hand-held scan one step per two lit
 * frames, calling OcrNative back the way the library does: receiveMessage with each step's word,
 * setCallBackResult with FIRST (the card image) after the front capture and COMPLETED (card and
 * face images cut from the last frame) after the last step. lost_cnt dark frames in a row end
 * the scan as DARK. The hidden strings (getSecretCode, getHex) are not served.
 */
@Implements(value = OCRJni.class, isInAndroidSdk = false)
public class ShadowOCRJni {
    private static final String[] STEPS = {"BEGIN", "VALID", "ORTH", "RIGHT_HALF", "STOP_1", "RIGHT",
            "RESET_HALF", "STOP_2", "DOWN_HALF", "DOWN", "RESET", "STOP_3"};
    private static final int FRAMES_PER_STEP = 2;
    private static final int DARK_LUMA = 40;

    private static boolean running;
    private static int frames;
    private static int darkFrames;
    private static int lostCount = 3;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void ocrInit(String binPath, String paramPath, String fingerBinPath, String fingerParamPath,
                                  float turn1_03, float turn2_03, float reset_03, float stop1_03, float stop2_03,
                                  float turn1_18, float turn2_18, float reset_18, float stop1_18, float stop2_18,
                                  float exposure, float dark, int isNewOrOld, int isLite, boolean occlusion, int lostCnt) {
        lostCount = Math.max(1, lostCnt);
        running = false;
    }

    @Implementation
    protected static void start(int isOldOrNew) {
        running = true;
        frames = 0;
        darkFrames = 0;
    }

    @Implementation
    protected static void resetStatus(int isOldOrNew) {
        running = false;
    }

    @Implementation
    protected static void ocrDestroy(int isOldOrNew) {
        running = false;
    }

    @Implementation
    protected static void pushBuffer(byte[] data, int length, int width, int height, int version, int angle,
                                     float lensPosition, int idx) {
        if (!running || width * height > length) {
            return;
        }
        long luma = 0;
        for (int i = 0; i < width * height; i++) {
            luma += data[i] & 0xff;
        }
        if (luma / (width * height) < DARK_LUMA) {
            if (++darkFrames >= lostCount) {
                running = false;
                result("DARK", version, null, 0, 0);
            }
            return;
        }
        darkFrames = 0;
        if (frames++ % FRAMES_PER_STEP != 0) {
            return;
        }
        int step = frames / FRAMES_PER_STEP;
        call("receiveMessage", String.class, STEPS[step]);
        if ("ORTH".equals(STEPS[step])) {
            result("FIRST", version, data, width, height);
        } else if (step == STEPS.length - 1) {
            running = false;
            result("COMPLETED", version, data, width, height);
        }
    }

    private static void result(String desc, int version, byte[] frame, int width, int height) {
        OCRResult result = new OCRResult();
        result.setDesc(desc);
        result.setVersion(version);
        result.setResult("COMPLETED".equals(desc));
        if (frame != null) {
            Bitmap card = card(frame, width, height);
            ArrayList<byte[]> images = new ArrayList<>();
            images.add(jpeg(card));
            if ("COMPLETED".equals(desc)) {
                // the holder's photo sits on the left of the card
                images.add(jpeg(Bitmap.createBitmap(card, card.getWidth() / 16, card.getHeight() / 4,
                        card.getWidth() / 3, card.getHeight() / 2)));
            }
            result.setData(images);
            result.setSize(images.size());
        }
        call("setCallBackResult", OCRResult.class, result);
    }

    /** The middle of the frame, where the screen's card frame is, in grey. */
    private static Bitmap card(byte[] frame, int width, int height) {
        int w = width * 3 / 4;
        int h = Math.min(height, w * 54 / 86);
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int v = frame[(top + y) * width + left + x] & 0xff;
                pixels[y * w + x] = 0xff000000 | v << 16 | v << 8 | v;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** The library calls these private members of OcrNative back through JNI. */
    private static void call(String name, Class<?> type, Object arg) {
        try {
            Method method = OcrNative.class.getDeclaredMethod(name, type);
            method.setAccessible(true);
            method.invoke(OcrNative.getInstance(), arg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
