/*
 * Drives the app launch through AppDriver and checks where it ends up. The first open shows the
 * statement page, and later opens show the index page once firstOpen is stored as false. A
 * mandatory newer release leaves no container and shows a blocking dialog. With forced resource
 * update switched on, a newer page package is installed before the container opens. Tests that
 * change gateway or switch state restore it in finally blocks, so later tests start from the
 * defaults.
 */
package com.torsavio.android.debugmpaas.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import cn.com.drabevia.goose.store.impl.DefaultStorer;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.brarator.inmotion.AppDriver;
import com.brarator.inmotion.R;
import com.mpaas.mgs.gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launchOpensStatementPageFirstAndIndexPageAfter() throws Exception {
        H5Page page = AppDriver.launch().getH5Page();
        assertEquals("00010002", page.getParams().getString("appId"));
        assertTrue(page.getUrl().contains("/www/index_statement.html?lang=en"));

        // Marks the app as opened before, so the next launch skips the statement page.
        DefaultStorer.getInstance(RuntimeEnvironment.getApplication()).set("firstOpen", "false");
        assertTrue(AppDriver.launch().getH5Page().getUrl().contains("/www/index_index.html?lang=en"));
    }

    @Test
    public void mandatoryUpgradeShowsDialogWithoutSkipAndStopsTheFlow() throws Exception {
        // Publishes a mandatory release with a high version number, so the launch must stop at the
        // upgrade dialog.
        Gateway.publishRelease("99.0.0", true);
        try {
            H5Activity container = AppDriver.launch();
            // launch gives null when the flow stops before the container opens.
            assertNull(container);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // The dialog cannot be cancelled and its cancel button is hidden, so it offers no way
            // to skip the upgrade.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(View.GONE, dialog.findViewById(R.id.cancel_upgrade).getVisibility());
        } finally {
            // Clears the published release so that other tests launch normally.
            Gateway.publishRelease(null, false);
        }
    }

    @Test
    public void forcedResourceUpdateInstallsNewestPackageBeforeOpening() throws Exception {
        Gateway.clientConfig.put("forceUpdateResourcesSwitch", "open");
        H5AppProvider.publish("00010002", "1.0.0.1");
        try {
            assertNotNull(AppDriver.launch());
            H5AppProvider provider = H5Utils.getProvider(H5AppProvider.class.getName());
            assertTrue(provider.isInstalled("00010002", "1.0.0.1"));
        } finally {
            Gateway.clientConfig.put("forceUpdateResourcesSwitch", "close");
        }
    }
}
