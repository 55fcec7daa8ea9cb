/*
 * Checks that SyncControl holds calls made before the link library is loaded and replays them in
 * order once APNetworkStartupUtil.bifrostLoaded signals the load, with ShadowSyncControlInner
 * recording what reaches the native side.
 */
package com.alipay.mobile.rome.syncsdk.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.mobile.common.transport.utils.APNetworkStartupUtil;

import devices.sync.ShadowSyncControlInner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SyncControlTest {

    /** Calls made before the link library loads wait and reach the native side in order once it has. */
    @Test
    public void callsWaitForTheLinkLibraryThenRunInOrder() {
        SyncNativeDelegate.initialize();
        SyncControl.initialize();
        SyncControl.notifyLogin("u1", "s1");
        SyncControl.notifyLogout();
        SyncControl.notifyLogin("u2", "s2");
        SyncControl.receiveData("m1", "hello".getBytes(StandardCharsets.UTF_8));
        // Before the load, queries answer at once with false and null rather than waiting, and the
        // shadow's state stays empty.
        assertFalse(SyncControl.collectInitInfo(Collections.singletonMap("productId", "inmotion")));
        assertNull(SyncControl.collectMessage3001());
        assertTrue(ShadowSyncControlInner.state.isEmpty());

        APNetworkStartupUtil.bifrostLoaded();
        // The replay runs login u1, logout, then login u2, so u2 is the user left; received data
        // is recorded as "id:text".
        assertEquals("u2", ShadowSyncControlInner.state.get("userId"));
        assertEquals("m1:hello", ShadowSyncControlInner.received.get(0));
        assertTrue(SyncControl.collectInitInfo(Collections.singletonMap("productId", "inmotion")));
        String info = new String(SyncControl.collectMessage3001(), StandardCharsets.UTF_8);
        assertTrue(info.contains("initialized=true\n") && info.contains("userId=u2\n") && info.contains("productId=inmotion\n"));
    }
}
