/*
 * Exercises the SDK manager's public calls under Robolectric in three cases. With no context set,
 * a call answers at once with an error. The language that was set arrives as the Accept-Language
 * header at a MockWebServer. Without a licence, the config, device verification, offline OTP and
 * the digit pad's clear button each answer with a refusal code. Listeners write their answer into
 * a one-element array, and await waits on that array for answers that come later.
 */
package com.caldavia.soft.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.caldavia.soft.R;
import com.caldavia.soft.gui.DigitalView;
import com.caldavia.soft.net.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import devices.keystore.AndroidKeyStoreProvider;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CaldaViaSoftMgrTest {

    /**
     * Polls up to 1000 times, 10 ms apart (about 10 s), idling the main Looper each time so that
     * answers posted to it are delivered. It returns null if none came, so answer[0] must be
     * cleared before the call.
     */
    static Bundle await(Bundle[] answer) throws InterruptedException {
        for (int i = 0; i < 1000 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer[0];
    }

    @Test
    public void withoutContextTheCallAnswersAtOnce() {
        // With no context, mobCancelTxn answers through the listener before returning, so
        // answer[0] is read without await.
        SdkCore.context = null;
        Bundle[] answer = new Bundle[1];
        CaldaViaSoftMgr.getInstance().mobCancelTxn("id", bundle -> answer[0] = bundle);
        assertEquals("13100A0", answer[0].getString("rspCode"));
        assertEquals("The context is null.", answer[0].getString("rspMsg"));
    }

    @Test
    public void theChosenLanguageReachesTheServer() throws Exception {
        MockWebServer server = new MockWebServer();
        // One empty response is queued so that the request getRsaKey sends gets an answer, and
        // takeRequest can then read its headers.
        server.enqueue(new MockResponse());
        server.start();
        CaldaViaSoftMgr mgr = CaldaViaSoftMgr.getInstance();
        mgr.mobSetConfig(RuntimeEnvironment.getApplication(), server.url("/").toString(), "caldavia-uat", 5000);
        mgr.mobSetLanguage(CaldaViaSoftMgr.LANG_TYPE_ZH_HANS);
        ApiClient.getInstance().getRsaKey("1", bundle -> { });
        assertEquals("zh-CN", server.takeRequest().getHeader("Accept-Language"));
        // The manager is a shared singleton, so English is restored to keep this setting from
        // carrying into other tests.
        mgr.mobSetLanguage(CaldaViaSoftMgr.LANG_TYPE_EN);
        server.shutdown();
    }

    @Test
    public void withoutLicenceTheSdkAndItsWidgetsRefuse() throws InterruptedException {
        AndroidKeyStoreProvider.install();
        Application app = RuntimeEnvironment.getApplication();
        CaldaViaSoftMgr mgr = CaldaViaSoftMgr.getInstance();
        assertEquals("0110700", mgr.mobSetConfig(app, "http://127.0.0.1:9/", "caldavia-uat", 900).getString("rspCode"));
        assertEquals("0000000", mgr.mobSetLanguage(CaldaViaSoftMgr.LANG_TYPE_ZH_HANT).getString("rspCode"));
        // For the value 3, only the first five characters of the code are compared.
        assertEquals("02103", mgr.mobSetLanguage(3).getString("rspCode").substring(0, 5));
        String caldaviaId = mgr.mobGetCaldaviaID().getString("caldaviaID");
        // The ID must be 64 characters long and must come back the same on a second call.
        assertEquals(64, caldaviaId.length());
        assertEquals(caldaviaId, mgr.mobGetCaldaviaID().getString("caldaviaID"));

        Bundle[] answer = new Bundle[1];
        mgr.mobVerifyDevice(caldaviaId, bundle -> answer[0] = bundle);
        assertEquals("0510700", await(answer).getString("rspCode"));
        assertEquals("0810700", mgr.mobGenOfflineOTP().getString("rspCode"));

        DigitalView pad = new DigitalView(app);
        pad.setReplyListener(bundle -> answer[0] = bundle);
        // Cleared so that the earlier verify answer cannot pass for the pad's. The click answers
        // at once, so await is not used.
        answer[0] = null;
        pad.findViewById(R.id.btn_clear).performClick();
        assertEquals("310700", answer[0].getString("rspCode"));
        assertEquals("The license check fail or not setting.", answer[0].getString("rspMsg"));
        assertNull(answer[0].getByteArray("encDigitalData"));
    }
}
