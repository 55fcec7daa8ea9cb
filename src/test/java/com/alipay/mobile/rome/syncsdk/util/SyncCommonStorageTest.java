/*
 * Round-trips strings and booleans through SyncCommonStorage's static methods and checks how
 * removed, null, mistyped and empty-keyed entries read back.
 */
package com.alipay.mobile.rome.syncsdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncCommonStorageTest {

    @Test
    public void keepsWhatItIsGiven() {
        SyncCommonStorage.putString("linkToken", "t1");
        SyncCommonStorage.putBoolean("bound", true);
        assertEquals("t1", SyncCommonStorage.getString("linkToken"));
        assertTrue(SyncCommonStorage.getBoolean("bound", false));

        // After removeKey, getBoolean returns the default passed in.
        SyncCommonStorage.removeKey("bound");
        assertFalse(SyncCommonStorage.getBoolean("bound", false));
        // Putting null reads back like a removed key.
        SyncCommonStorage.putString("linkToken", null);
        assertNull(SyncCommonStorage.getString("linkToken"));
        // a stored text read as a flag gives the default
        SyncCommonStorage.putString("mixed", "yes");
        assertTrue(SyncCommonStorage.getBoolean("mixed", true));
        // an empty key stores nothing
        SyncCommonStorage.putString("", "x");
        assertNull(SyncCommonStorage.getString(""));
    }
}
