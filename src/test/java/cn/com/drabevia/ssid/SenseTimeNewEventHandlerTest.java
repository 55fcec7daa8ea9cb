/*
 * Drives the liveness selfie flow through the bridge. startSelfie dispatches senseTimeStartSelfie,
 * checks the refusal and the first progress events, and returns the SenseTimeView overlay. The
 * tests then call that overlay's listener callbacks directly with stages, quality states and
 * result codes. awaitResult keeps every event in messages until an answer arrives. progress turns
 * the kept senseTimeProgressChange events into short strings and empties the list, so each check
 * sees only the events that came after the previous one.
 */
package cn.com.drabevia.ssid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.sensetime.ssidmobile.sdk.liveness.constants.STLivenessStage;
import com.sensetime.ssidmobile.sdk.liveness.model.STResult;
import com.sensetime.ssidmobile.sdk.liveness.model.STResultImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The selfie through the registered plugin answers the engine's licence refusal; the tests of the
 * detection behind the licence start there, driving the listener the overlay registered.
 */
@RunWith(RobolectricTestRunner.class)
public class SenseTimeNewEventHandlerTest {
    private Activity activity;
    private H5Page page;
    /**
     * Filled by awaitResult and emptied only by progress.
     */
    private final List<JSONObject> messages = new ArrayList<>();

    @Before
    public void openPage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent().putExtra("appId", "00010002").putExtra("url", "/www/index_index.html?lang=en");
        activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        page = ((H5Activity) activity).getH5Page();
    }

    /** Plays the page until it has the answer of its call, keeping every message that came. */
    private JSONObject awaitResult() throws InterruptedException {
        // Up to 200 rounds of idling and a 20 ms sleep give about 4 s. Messages that follow the
        // answer in the same batch are not kept.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (JSONObject message : page.getBridge().takeMessages()) {
                messages.add(message);
                if (message.containsKey("result")) {
                    return message.getJSONObject("result");
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer");
    }

    private List<String> progress() {
        List<String> types = new ArrayList<>();
        for (JSONObject message : messages) {
            if ("senseTimeProgressChange".equals(message.getString("event"))) {
                JSONObject data = message.getJSONObject("data");
                // An event with type onProcess and nextAction mouth becomes onProcess:mouth; an
                // event without nextAction is just its type.
                types.add(data.getString("type") + (data.containsKey("nextAction") ? ":" + data.getString("nextAction") : ""));
            }
        }
        messages.clear();
        return types;
    }

    /** The selfie view laid under the page; after a leave or a success only its empty frame stays. */
    private SenseTimeView overlay() {
        // Only the direct children of the activity's content frame are searched; null when no
        // overlay was added.
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SenseTimeView) {
                return (SenseTimeView) content.getChildAt(i);
            }
        }
        return null;
    }

    /** Starts a selfie of blink then mouth: the overlay comes and the engine refuses the licence. */
    private SenseTimeView startSelfie() throws InterruptedException {
        assertTrue(page.dispatch("senseTimeStartSelfie", JSONObject.parseObject("{\"sequence\":[\"blink\",\"mouth\"]}")));
        JSONObject refused = awaitResult();
        assertEquals(0, refused.getIntValue("statusCode"));
        assertEquals("ST2000", refused.getString("msg"));
        assertEquals(List.of("onLoaded", "onStart"), progress());
        return overlay();
    }

    @Test
    public void selfieAnswersTheLicenceRefusalAndLeaveRemovesTheOverlay() throws InterruptedException {
        // The overlay holds three child views while it is up, and the title bar is hidden
        // meanwhile.
        assertEquals(3, startSelfie().getChildCount());
        assertEquals(View.GONE, page.getH5TitleBar().getContentView().getVisibility());

        assertTrue(page.dispatch("senseTimeleaveSelfie", new JSONObject()));
        JSONObject left = awaitResult();
        assertEquals(1, left.getIntValue("statusCode"));
        assertEquals("success", left.getString("msg"));
        // Leaving empties the overlay and shows the title bar again.
        assertEquals(0, overlay().getChildCount());
        assertEquals(View.VISIBLE, page.getH5TitleBar().getContentView().getVisibility());
    }

    @Test
    public void motionsAreReportedAndSuccessAnswersTheImages() throws InterruptedException {
        SenseTimeView view = startSelfie();
        // Stages are reported in the order they are updated, not in the requested sequence.
        view.onUpdateStage(STLivenessStage.MOUTH);
        view.onUpdateStage(STLivenessStage.BLINK);
        STResultImage best = new STResultImage(new byte[524288]);
        // Motion images follow the requested sequence, blink then mouth, so the 262144-byte second
        // image is saved as mouth; the best image is saved as aligned.
        STResultImage[] motions = {new STResultImage(new byte[1048576]), new STResultImage(new byte[262144])};
        view.onResult(new STResult(0), best, null, motions, null, null, null);

        JSONObject result = awaitResult();
        assertEquals(List.of("onProcess:mouth", "onProcess:blink"), progress());
        assertEquals(1, result.getIntValue("statusCode"));
        JSONObject data = result.getJSONObject("data");
        // Sizes are in MiB: aligned is 524288 bytes or 0.50, blink is 1048576 or 1.00, and mouth
        // is 262144 or 0.25. That gives A0.50B1.00M0.25 and a total of 1.75mb over the 3 files.
        assertEquals(3, data.size());
        assertEquals(524288, new File(data.getString("aligned")).length());
        assertEquals(262144, new File(data.getString("mouth")).length());
        assertEquals("3", result.getString("number"));
        assertEquals("A0.50B1.00M0.25", result.getString("size"));
        assertEquals("1.75mb", result.getString("total"));
        assertNotNull(result.getString("network"));
        shadowOf(Looper.getMainLooper()).idle();
        // The overlay is emptied once the looper runs after the success.
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void failureCodesAreAnsweredAsPageCodes() throws InterruptedException {
        SenseTimeView view = startSelfie();
        // Engine code 408 answers ST311 with type onFailure. With no images, the total is 0.00mb.
        view.onResult(new STResult(408), null, null, null, null, null, null);
        JSONObject timeout = awaitResult();
        assertEquals(0, timeout.getIntValue("statusCode"));
        assertEquals("ST311", timeout.getString("msg"));
        assertEquals("onFailure", timeout.getJSONObject("data").getString("type"));
        assertEquals("0.00mb", timeout.getJSONObject("data").getString("total"));
    }

    /** A lost face restarts the detection three times; the fourth loss is the failure. */
    @Test
    public void lostFaceRestartsUpToTheLimit() throws InterruptedException {
        SenseTimeView view = startSelfie();
        for (int i = 0; i < 3; i++) {
            // Each loss is a quality status of 0 followed by result code 6002. The first three
            // restart detection without sending any message to the page.
            view.onUpdateQualityStatus(0);
            view.onResult(new STResult(6002), null, null, null, null, null, null);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.getBridge().takeMessages().isEmpty());

        view.onUpdateQualityStatus(0);
        view.onResult(new STResult(6002), null, null, null, null, null, null);
        // The fourth loss ends the selfie with ST300.
        assertEquals("ST300", awaitResult().getString("msg"));
    }
}
