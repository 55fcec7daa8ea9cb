/*
 * Checks the overlay permission through Settings.canDrawOverlays. To ask for it, opens the
 * vendor's own permission screen for this package, or the system's overlay settings when that
 * screen does not resolve; the result returns to the activity under
 * IntentResult.RESULT_REQUEST_CODE_OVERLAY.
 */
package com.valtetix.remotebank.sdk.util.oem;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The floating window's overlay permission on Huawei ROMs.
 */
public final class HuaweiUtils {
    private HuaweiUtils() {
    }

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.canDrawOverlays(context);
    }

    public static void applyPermission(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"));
        intent.putExtra("packageName", activity.getPackageName());
        RomUtils.openPermissionScreen(activity, intent);
    }
}
