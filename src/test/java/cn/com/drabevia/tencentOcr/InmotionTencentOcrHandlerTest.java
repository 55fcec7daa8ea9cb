/*
 * Exercises the OCR and liveness bridge actions on a real container page under Robolectric, with a
 * local MockWebServer standing in for the back end. The dispatch tests go through page.dispatch
 * and read the first bridge message back with awaitResult. In these tests the SDK start ends in
 * the licence refusal. The upload steps that follow a capture are therefore reached by invoking
 * the handler's and adapter's private send methods reflectively, with a capture result passed in
 * directly. Each test gets a fresh server and page from setUp, and tearDown shuts the server down.
 */
package cn.com.drabevia.tencentOcr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import cn.com.drabevia.tencentOcr.model.ActReflectModel;
import cn.com.drabevia.tencentOcr.model.CompareShowResult;
import cn.com.drabevia.tencentOcr.model.OcrIdCardAndEEPModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The OCR and liveness actions through the registered plugin answer the SDKs' licence refusal; the
 * tests of what lies behind the licence start there, with a capture result in hand.
 */
@RunWith(RobolectricTestRunner.class)
public class InmotionTencentOcrHandlerTest {
    /**
     * The refusal text the tests expect: the card OCR path wraps it as "errorCode:-10;message:"
     * followed by this text, while liveness returns it bare.
     */
    private static final String LICENCE = "licence refused: tencentFaceOcr/tencentFaceOcr.lic";
    private final MockWebServer server = new MockWebServer();
    private H5Page page;

    @Before
    public void setUp() throws IOException {
        // Binds to loopback on port 0 so the OS picks a free port; server.url(...) then builds
        // addresses with that port, and those are given as upload targets.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        // The container page built from these extras; every bridge reply in this class is read
        // from its bridge.
        page = Robolectric.buildActivity(H5Activity.class, intent).setup().get().getH5Page();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Polls up to 200 times, 25 ms apart, about 5 s in all. Each round drains the main looper so
     * posted callbacks run, then takes the queued bridge messages and returns the "result" object
     * of the first. Any later messages taken in the same batch are dropped, and if nothing arrives
     * the test fails.
     */
    private JSONObject awaitResult() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<JSONObject> messages = page.getBridge().takeMessages();
            if (!messages.isEmpty()) {
                return messages.get(0).getJSONObject("result");
            }
            Thread.sleep(25);
        }
        fail("no result");
        // fail throws an AssertionError, so this return only completes the method.
        return null;
    }

    private JSONObject call(String action, String param) throws InterruptedException {
        // dispatch returns false when no plugin takes the action, which fails the test before any
        // waiting.
        assertTrue(page.dispatch(action, JSON.parseObject(param)));
        return awaitResult();
    }

    /**
     * Grants the runtime permissions the capture actions check; without this, a capture action
     * answers "No camera permission".
     */
    private static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Calls a private method of a new handler, looked up by name and parameter types, to reach the
     * upload code that the licence refusal stops the public actions short of. An exception thrown
     * inside comes out wrapped in InvocationTargetException.
     */
    private void behindLicence(String method, Class<?>[] types, Object... args) throws Exception {
        Method send = InmotionTencentOcrHandler.class.getDeclaredMethod(method, types);
        send.setAccessible(true);
        send.invoke(new InmotionTencentOcrHandler(), args);
    }

    /**
     * A card request aimed at the mock server's /ocr, with a token header so the tests can check
     * that the model's headers are forwarded; only card_type varies between callers.
     */
    private OcrIdCardAndEEPModel card(String type) {
        OcrIdCardAndEEPModel model = new OcrIdCardAndEEPModel();
        model.setUrl(server.url("/ocr").toString());
        model.setCard_type(type);
        model.setCatfishId("c1");
        model.setImagePosition("front");
        model.setHeaders(JSON.parseObject("{\"token\":\"t1\"}"));
        return model;
    }

    @Test
    public void cardOcrFromTheStartAnswersTheLicenceRefusal() throws Exception {
        grantCamera();
        JSONObject result = call("handleOcrIdCardEvent",
                "{\"card_type\":\"0\",\"catfishId\":\"c1\",\"headers\":{},\"url\":\"" + server.url("/ocr") + "\"}");
        // errorCode -10 is the licence refusal, and a request count of 0 shows nothing was
        // uploaded before the SDK refused.
        assertEquals("-10", result.getString("errorCode"));
        assertEquals("errorCode:-10;message:" + LICENCE, result.getString("errorMessage"));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void livenessFromTheStartAnswersTheLicenceRefusal() throws Exception {
        grantCamera();
        JSONObject result = call("handleActReflectEvent", "{\"catfishId\":\"c1\",\"headers\":{},\"tipsMessage\":\"Smile\","
                + "\"urlGetLiveType\":\"" + server.url("/type") + "\",\"urlFaceLive\":\"" + server.url("/live") + "\"}");
        assertEquals("-10", result.getString("errorCode"));
        assertEquals(LICENCE, result.getString("errorMessage"));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void cardOcrRefusesMissingParametersAndPermission() throws Exception {
        // The permission check comes before the parameter checks, so this call is refused with no
        // parameters at all; the parameter messages only appear after grantCamera.
        assertEquals("No camera permission", call("handleEepCardEvent", "{}").getString("errorMessage"));
        grantCamera();
        assertEquals("card_type and catfishId is null", call("handleOcrIdCardEvent", "{}").getString("msg"));
        assertEquals("url Must start with http or https",
                call("handleEepCardEvent", "{\"card_type\":\"15\",\"catfishId\":\"c1\",\"url\":\"ftp://x\"}").getString("msg"));
        // Liveness with a catfishId but no URLs answers errorCode -2.
        assertEquals("-2", call("handleActReflectEvent", "{\"catfishId\":\"c1\"}").getString("errorCode"));
    }

    @Test
    public void idCardCaptureIsPostedAndTheServerAnswerReturned() throws Exception {
        // The server answers with a lowercase "errorcode" of "0"; the handler reports it as a
        // numeric errorCode 0 and puts the whole answer under data.
        server.enqueue(new MockResponse().setBody("{\"errorcode\":\"0\",\"name\":\"CHAN TAI MAN\"}"));
        behindLicence("sendOcrIdCard", new Class<?>[]{OcrIdCardAndEEPModel.class, H5BridgeContext.class, String.class},
                card("1"), new H5BridgeContext(page.getBridge(), page.getActivity()), "aW1hZ2U=");
        JSONObject result = awaitResult();
        assertEquals(0, result.getIntValue("errorCode"));
        assertEquals("CHAN TAI MAN", result.getJSONObject("data").getString("name"));
        // The request body is JSON carrying the image string, card_type and catfishId; the model's
        // headers become HTTP headers, and an sdkVersion header of "1.0" is added.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        JSONObject body = JSON.parseObject(request.getBody().readUtf8());
        assertEquals("aW1hZ2U=", body.getString("image"));
        assertEquals("1", body.getString("card_type"));
        assertEquals("c1", body.getString("catfishId"));
        assertEquals("t1", request.getHeader("token"));
        assertEquals("1.0", request.getHeader("sdkVersion"));

        // A non-zero errorcode from the server is passed back as the bridge errorCode unchanged.
        server.enqueue(new MockResponse().setBody("{\"errorcode\":\"E12\"}"));
        behindLicence("sendOcrIdCard", new Class<?>[]{OcrIdCardAndEEPModel.class, H5BridgeContext.class, String.class},
                card("0"), new H5BridgeContext(page.getBridge(), page.getActivity()), "aW1hZ2U=");
        assertEquals("E12", awaitResult().getString("errorCode"));
    }

    @Test
    public void permitCaptureIsUploadedToEepOcr() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"number\":\"H123\"}"));
        behindLicence("sendEEP", new Class<?>[]{H5BridgeContext.class, OcrIdCardAndEEPModel.class, String.class},
                new H5BridgeContext(page.getBridge(), page.getActivity()), card("15"), "aW1hZ2U=");
        JSONObject result = awaitResult();
        assertEquals(0, result.getIntValue("errorCode"));
        assertEquals("H123", result.getJSONObject("data").getString("number"));
        // The uploaded image is echoed back inside data, beside the server's own fields.
        assertEquals("aW1hZ2U=", result.getJSONObject("data").getString("image"));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        // The upload path is the model URL plus "/" + catfishId + "/eepOcr", so "/ocr" and "c1"
        // give "/ocr/c1/eepOcr".
        assertEquals("/ocr/c1/eepOcr", request.getPath());
        String body = request.getBody().readUtf8();
        // The body is multipart: the image goes as a file part named eepImage, and the image
        // position "front" travels in the body too.
        assertTrue(body.contains("name=\"eepImage\"; filename=\"eepImage.png\""));
        assertTrue(body.contains("front"));
    }

    @Test
    public void livenessComparePayloadIsPostedAndTheVerdictKept() throws Exception {
        // No bridge is involved here: the adapter reports through its listener, so the verdict is
        // caught in a one-element array that the callback fills.
        ActReflectModel model = new ActReflectModel();
        model.setCatfishId("c1");
        model.setUrlFaceLive(server.url("/live").toString());
        model.setHeaders(JSON.parseObject("{\"token\":\"t1\"}"));
        ActionReflectHuiYanAdapter adapter = new ActionReflectHuiYanAdapter(model);
        // The requestId set here replaces the SDK's session_id in the payload that is posted.
        adapter.compareShowResult = new CompareShowResult();
        adapter.compareShowResult.setRequestId("r1");
        final CompareShowResult[] shown = new CompareShowResult[1];
        adapter.setResultListener(new HuiYanResultListener() {
            @Override
            public void sendingWaitingPage() {
            }

            @Override
            public void onResultShow(CompareShowResult result) {
                shown[0] = result;
            }
        });
        server.enqueue(new MockResponse().setBody("{\"errorcode\":\"1001\",\"errormsg\":\"not live\"}"));
        Method send = ActionReflectHuiYanAdapter.class.getDeclaredMethod("sendCompareData", String.class);
        send.setAccessible(true);
        // The SDK's compare payload, carrying its own session_id, a config object and the video.
        send.invoke(adapter, "{\"session_id\":\"sdk\",\"config\":{\"a\":1},\"video\":\"v\"}");

        // The posted body carries session_id "r1" instead of "sdk", adds catfishId, and leaves
        // config out.
        JSONObject body = JSON.parseObject(server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8());
        assertEquals("r1", body.getString("session_id"));
        assertEquals("c1", body.getString("catfishId"));
        assertFalse(body.containsKey("config"));
        // Waits for the listener up to 200 rounds of 25 ms, because the answer arrives on another
        // thread.
        for (int i = 0; i < 200 && shown[0] == null; i++) {
            Thread.sleep(25);
        }
        // An errorcode other than "0" gives a verdict that is not ok, with the code and message
        // copied from errorcode and errormsg.
        assertFalse(shown[0].isOk());
        assertEquals("1001", shown[0].getErrorCode());
        assertEquals("not live", shown[0].getErrorMsg());
    }
}
