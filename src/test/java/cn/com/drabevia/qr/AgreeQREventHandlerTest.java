/*
 * Checks the scan bridge action from the page's request to the answer. scan opens the page and
 * dispatches the request; when a scan screen was started, it builds that CustomScanActivity from
 * the started intent. The camera is fed the picture that picture writes, whose path is set in the
 * CameraHandler.PICTURE_PROPERTY system property. awaitResult then waits for the single answer the
 * page receives. closeScanScreen clears that property and tears the scan screen down after each
 * test, because system properties outlive the test.
 */
package cn.com.drabevia.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import cn.com.drabevia.R;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AgreeQREventHandlerTest {
    /**
     * The rule deletes the picture files written during each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private H5Page page;
    /**
     * JUnit makes a fresh instance for each test, so this starts null and stays null when no scan
     * screen was started.
     */
    private ActivityController<CustomScanActivity> scanScreen;

    @After
    public void closeScanScreen() {
        System.clearProperty(CameraHandler.PICTURE_PROPERTY);
        if (scanScreen != null) {
            scanScreen.pause().stop().destroy();
        }
    }

    /** The page asks for a scan; the started scan screen runs as the system would start it. */
    private void scan(String scanText, boolean cameraGranted) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without the grant the camera permission stays denied, which the denial test relies on.
        if (cameraGranted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
        JSONObject param = new JSONObject();
        param.put("scanDesString", scanText);
        assertTrue(page.dispatch("scan", param));
        Intent started = shadowOf(page.getActivity()).getNextStartedActivity();
        // A denied camera starts no scan screen, so scanScreen is left null.
        if (started != null) {
            assertEquals(CustomScanActivity.class.getName(), started.getComponent().getClassName());
            scanScreen = Robolectric.buildActivity(CustomScanActivity.class, started).setup();
        }
    }

    /** A picture file: a QR code holding text, or a blank page when text is null. */
    private File picture(String text) throws Exception {
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        // The QR matrix is asked for the same 240 by 240 size as the image, so each pixel maps to
        // one cell. Set cells become black and the rest white, and a null text leaves an all-white
        // picture with no code.
        BitMatrix matrix = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                image.setRGB(x, y, matrix != null && matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        File file = folder.newFile();
        ImageIO.write(image, "png", file);
        return file;
    }

    private JSONObject awaitResult() throws InterruptedException {
        // Up to 100 rounds of idling the looper and sleeping 50 ms give the answer about 5 s of
        // real time. Exactly one message is expected, so any extra event fails the test.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<JSONObject> messages = page.getBridge().takeMessages();
            if (!messages.isEmpty()) {
                assertEquals(1, messages.size());
                return messages.get(0).getJSONObject("result");
            }
            Thread.sleep(50);
        }
        fail("no answer reached the page");
        return null;
    }

    @Test
    public void scanAnswersTheCodeTheCameraSees() throws Exception {
        System.setProperty(CameraHandler.PICTURE_PROPERTY, picture("hello-123").getPath());
        scan("Scan to pay", true);

        // The scan screen shows the scanDesString text the page passed.
        assertEquals("Scan to pay", ((TextView) scanScreen.get().findViewById(R.id.scan_text)).getText().toString());
        JSONObject result = awaitResult();
        assertEquals(1, result.getIntValue("statusCode"));
        assertEquals("hello-123", result.getString("qrCode"));
        // After answering, the scan screen finishes itself.
        assertTrue(scanScreen.get().isFinishing());
    }

    @Test
    public void backCancelsTheScan() throws Exception {
        scan("Scan to pay", true);

        scanScreen.get().onBackPressed();
        JSONObject result = awaitResult();
        assertEquals(-2, result.getIntValue("statusCode"));
        assertEquals("canceled", result.getString("msg"));
    }

    @Test
    public void albumPictureWithNoCodeFails() throws Exception {
        scan("Scan to pay", true);

        // The album button starts an ACTION_GET_CONTENT pick for result. The test answers it with
        // the URI of a blank picture, which holds no code, so the page gets status 0 with msg scan
        // failed.
        scanScreen.get().findViewById(R.id.scan_album).performClick();
        ShadowActivity shadow = shadowOf(scanScreen.get());
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(null))));
        JSONObject result = awaitResult();
        assertEquals(0, result.getIntValue("statusCode"));
        assertEquals("scan failed", result.getString("msg"));
    }

    @Test
    public void cameraDeniedGetsTheDenial() throws Exception {
        scan("Scan to pay", false);

        // A denied camera answers -1 without any scan screen being built.
        assertNull(scanScreen);
        assertEquals(-1, awaitResult().getIntValue("statusCode"));
    }
}
