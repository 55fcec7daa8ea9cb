/*
 * Runs the identity card scan end to end: a web page dispatches newScanIDDocument, the test
 * follows the started intent into the scan screen, lets the main looper and background threads
 * run, and reads the answer that lands on the page's bridge. Cases cover a full capture with
 * image, head and video files, cancel by back key, the too-close tip, timeout after the front
 * capture, a missing permission, and the words the two engines turn into statuses. scanScreen is a
 * field so the @After hook can close whichever screen a test opened.
 */
package cn.com.drabevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.com.drabevia.idCard.DSLLocalHKIDActivity;
import cn.com.drabevia.idCard.ocr.util.Contants;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.vellalor.mcv.bean.McvResult;
import com.vellalor.mcv.manager.McvNative;
import com.vellalor.ocr.manager.OcrNative;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HKIDCardHandlerTest {
    private H5Page page;
    private ActivityController<DSLLocalHKIDActivity> scanScreen;

    /** The finished screen goes away as on a device, and its camera with it. */
    @After
    public void closeScanScreen() {
        if (scanScreen != null) {
            // Steps down through pause, stop and destroy in that order, as a device would, so
            // every teardown callback of the screen runs.
            scanScreen.pause().stop().destroy();
        }
    }

    /** Opens the page, asks for a scan and opens the scan screen the action started. */
    private DSLLocalHKIDActivity startScan(String param) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants network, storage, camera and audio up front; deniedPermissionIsAnswered skips
        // this and so gets the permission failure instead of a scan screen.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
        assertTrue(page.dispatch("newScanIDDocument", JSONObject.parseObject(param)));
        // Idling the main looper runs the posted work that starts the scan activity, so the next
        // started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadowOf(app).getNextStartedActivity();
        assertEquals(DSLLocalHKIDActivity.class.getName(), scan.getComponent().getClassName());
        scanScreen = Robolectric.buildActivity(DSLLocalHKIDActivity.class, scan).setup();
        // Advances the main looper's clock by two seconds so work the screen posts with a delay
        // during start-up runs before the test reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return scanScreen.get();
    }

    /** Plays the camera and engine until the page has its answer. */
    private JSONObject awaitResult() throws InterruptedException {
        // Up to 600 rounds with a 20 ms sleep give about 12 seconds of real time for camera and
        // engine threads, and each round idles the main looper so their posted results reach the
        // page.
        for (int i = 0; i < 600; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<JSONObject> messages = page.getBridge().takeMessages();
            if (!messages.isEmpty()) {
                return messages.get(0).getJSONObject("result");
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void completedScanAnswersWithImagesAndVideo() throws Exception {
        DSLLocalHKIDActivity activity = startScan("{\"idCardType\":1,\"lang\":\"tc\"}");
        assertEquals("請將身份證正面對準框內", ((TextView) activity.findViewById(R.id.tips_text)).getText().toString());

        JSONObject result = awaitResult();
        // A completed scan answers statusCode 1 with msg success, three non-empty files, and a
        // custom JSON string holding a video timestamp.
        assertEquals(1, result.getIntValue("statusCode"));
        assertEquals("success", result.getString("msg"));
        JSONObject data = result.getJSONObject("data");
        assertTrue(new File(data.getString("idImagePath")).length() > 0);
        assertTrue(new File(data.getString("idHeadImagePath")).length() > 0);
        assertTrue(new File(data.getString("idVideoPath")).length() > 0);
        assertNotNull(JSONObject.parseObject(data.getString("custom")).getString("videoTimeStamp"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backCancelsTheScan() throws Exception {
        DSLLocalHKIDActivity activity = startScan("{\"idCardType\":2,\"lang\":\"en\"}");
        // Only the down half of the back key is sent, and that alone must cancel the scan,
        // answered as CANCELED with error code 5.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        JSONObject result = awaitResult();
        assertEquals("CANCELED", result.getString("msg"));
        assertEquals(5, result.getJSONObject("data").getIntValue("errorCode"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aCardHeldTooCloseIsToldToMoveAway() {
        DSLLocalHKIDActivity activity = startScan("{\"idCardType\":1,\"lang\":\"en\"}");
        // Feeds the near status straight into the screen's message entry instead of waiting for
        // the engine, then idles so any posted view update is applied.
        activity.receiveMessage("DSLHKIDCardOperation_NEAR");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Move the card farther away", ((TextView) activity.findViewById(R.id.fail_tips_text)).getText().toString());
    }

    @Test
    public void scanWithoutACardTypeOpensTheScanScreen() {
        // The only checks are those inside startScan, so this passes if a request without
        // idCardType still dispatches and opens the scan screen.
        startScan("{\"lang\":\"en\"}");
    }

    @Test
    public void scanRunsOutOfTimeAfterTheFrontCapture() throws Exception {
        // The static timestamp outlives each test, so it is zeroed first; the loop then waits up
        // to about 6 seconds for the scan to set it, which the test takes as the front capture.
        Contants.dORTHTimeStamp = 0;
        startScan("{\"idCardType\":1,\"lang\":\"zh\"}");
        for (int i = 0; i < 300 && Contants.dORTHTimeStamp == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // the card is no longer shown to the engine
        OcrNative.getInstance().stopPushBuffer();
        // Thirty seconds of main looper time must pass the scan's time limit once no new frames
        // arrive, and the answer must be OVERTIME with error code 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        JSONObject result = awaitResult();
        assertEquals("OVERTIME", result.getString("msg"));
        assertEquals(3, result.getJSONObject("data").getIntValue("errorCode"));
    }

    @Test
    public void deniedPermissionIsAnswered() {
        // No permission is granted here, so the action answers at once with statusCode -1, read
        // after a single idle rather than through awaitResult.
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        H5Page page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
        page.dispatch("newScanIDDocument", JSONObject.parseObject("{\"idCardType\":1,\"lang\":\"en\"}"));
        shadowOf(Looper.getMainLooper()).idle();

        JSONObject result = page.getBridge().takeMessages().get(0).getJSONObject("result");
        assertEquals(-1, result.getIntValue("statusCode"));
        assertEquals("You don't have permission", result.getString("msg"));
    }

    @Test
    public void engineWordsMapToScreenStatuses() throws Exception {
        List<String> heard = new ArrayList<>();
        OcrNative ocr = OcrNative.getInstance();
        ocr.addOcrReceiveMessageListener(heard::add);
        // receiveMessage is private, so reflection is used to feed engine words straight in.
        Method ocrWord = OcrNative.class.getDeclaredMethod("receiveMessage", String.class);
        ocrWord.setAccessible(true);
        // Each word must yield one listener call, in order: several words share a status, case
        // differs between words, and an unknown word yields an empty string.
        for (String word : new String[]{"orth", "UP", "RIGHT", "LEFT", "DOWN", "RESET", "FIRST_EXCEED_TOP", "RIGHT_HALF", "DOWN_HALF", "STOP_3", "nonsense"}) {
            ocrWord.invoke(ocr, word);
        }
        ocr.removeOcrReceiveMessageListener(null);
        assertEquals(List.of("DSLHKIDCardOperation_ORTH", "DSLHKIDCardOperation_RESET", "DSLHKIDCardOperation_RESET",
                "DSLHKIDCardOperation_COMPLETE", "DSLHKIDCardOperation_COMPLETE", "DSLHKIDCardOperation_LEFTDOWN",
                "DSLHKIDCardOperation_OUT_OF_RANGE", "DSLHKIDCardOperation_ORTH_HALF", "DSLHKIDCardOperation_LEFTDOWN_HALF",
                "DSLHKIDCardOperation_STOP3", ""), heard);

        List<String> mcv = new ArrayList<>();
        McvNative.getInstance().addOcrNativeBackListener(new McvNative.OcrCallNativeBack() {
            @Override
            public void receiveMessage(String task) {
                mcv.add(task);
            }

            @Override
            public void callBackResult(McvResult result) {
                mcv.add(result.getResCode());
            }
        });
        Method mcvWord = McvNative.class.getDeclaredMethod("receiveMessage", String.class);
        mcvWord.setAccessible(true);
        for (String word : new String[]{"ORTH_FLASH", "back", "FIRST_FAR", "nonsense"}) {
            mcvWord.invoke(McvNative.getInstance(), word);
        }
        Method mcvResult = McvNative.class.getDeclaredMethod("setCallBackResult", McvResult.class);
        mcvResult.setAccessible(true);
        // A result with only desc set to photo must reach callBackResult and report the PHOTO
        // result status as its code.
        McvResult photo = new McvResult();
        photo.setDesc("photo");
        mcvResult.invoke(McvNative.getInstance(), photo);
        McvNative.getInstance().removeOcrNativeBackListener();
        assertEquals(List.of("DSLMCVIDCardOperation_FLASH", "DSLMCVIDCardOperation_BACK", "DSLMCVIDCardOperation_FAR", "",
                "DSLMCVIDCardResultStatus_PHOTO"), mcv);
    }
}
