/*
 * Drives the task classes directly against a SoftTokenServer. It registers a device with an
 * encrypted PIN, verifies the device, and lists its one pending transaction. It then checks that a
 * wrong PIN is refused, the registered PIN is accepted, and the list is empty afterwards. Because
 * run reads the listener's capture right after execute, each task must answer before execute
 * returns.
 */
package com.caldavia.soft.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.caldavia.soft.auth.AuthManager;
import com.caldavia.soft.listener.FinishedListener;
import com.caldavia.soft.server.SoftTokenServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import devices.keystore.AndroidKeyStoreProvider;

/**
 * Behind the licence check: the tasks that the gated calls run, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftTokenRoundTripTest {

    /**
     * Lets a test build a task around the capturing listener that run passes in.
     */
    interface Start {
        Task2 task(FinishedListener listener);
    }

    /**
     * Returns null if the listener did not fire during execute.
     */
    private static Bundle run(Start start) {
        Bundle[] answer = new Bundle[1];
        start.task(bundle -> answer[0] = bundle).execute();
        return answer[0];
    }

    /**
     * Builds the encrypted PIN input: authType "3" and the digits under "pxd", encrypted by
     * AuthManager.
     */
    private static byte[] pin(String digits) throws Exception {
        Bundle input = new Bundle();
        input.putString("authType", "3");
        input.putString("pxd", digits);
        return AuthManager.getInstance().encryptBundle(input);
    }

    @Test
    public void registrationAndTransactionRoundTrip() throws Exception {
        AndroidKeyStoreProvider.install();
        SoftTokenServer server = SoftTokenServer.start();
        CaldaViaSoftMgr mgr = CaldaViaSoftMgr.getInstance();
        mgr.mobSetConfig(RuntimeEnvironment.getApplication(), server.url(), "caldavia-uat", 5000);
        String caldaviaId = mgr.mobGetCaldaviaID().getString("caldaviaID");
        SdkCore core = SdkCore.getInstance();

        byte[] pin = pin("135790");
        Bundle registration = new Bundle();
        registration.putString("caldaviaID", caldaviaId);
        registration.putInt("authType", 3);
        assertEquals("0000000", run(l -> new DeviceAuthTask(core, pin, registration, l, null)).getString("rspCode"));

        // deviceArgs fills this three-slot array, and it must return code 0 before the array is
        // passed to the tasks.
        String[] args = new String[3];
        assertEquals(0, SdkCore.deviceArgs(caldaviaId, args).code);
        Bundle device = new Bundle();
        device.putString("deviceData", caldaviaId);
        // Expects a 32-character txnID; the list that follows must then hold exactly one
        // transaction.
        assertEquals(32, run(l -> new DeviceVerifyTask(core, args, device, l, null)).getString("txnID").length());
        ArrayList<Bundle> list = run(l -> new TxnListTask(core, args, l, null)).getParcelableArrayList("txnList");
        assertEquals(1, list.size());
        Bundle verify = new Bundle();
        verify.putInt("authType", 3);
        verify.putString("encTxnID", list.get(0).getString("encTxnID"));
        // Wrong PIN "000000" must yield a code ending in 20014. The same bundle is then reused
        // with the registered PIN.
        verify.putByteArray("encVerifyData", pin("000000"));
        assertTrue(run(l -> new VerifyTask(core, args, verify, l, null)).getString("rspCode").endsWith("20014"));
        verify.putByteArray("encVerifyData", pin);
        assertEquals("0000000", run(l -> new VerifyTask(core, args, verify, l, null)).getString("rspCode"));
        assertEquals(0, run(l -> new TxnListTask(core, args, l, null)).getParcelableArrayList("txnList").size());
        server.stop();
    }

    @Test
    public void cancelWithoutATransactionFailsBeforeTheServer() {
        // No server is started in this test. The second slot is empty and the data bundle is null,
        // and the code must end in 10D05.
        assertTrue(run(l -> new CancelTxnTask(SdkCore.getInstance(), new String[]{"id", "", "0123456789abcdef0123456789abcdef01"}, null, l, null))
                .getString("rspCode").endsWith("10D05"));
    }
}
