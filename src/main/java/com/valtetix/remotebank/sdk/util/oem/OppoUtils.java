/*
 * Checks the overlay permission through Settings.canDrawOverlays. It requests the permission by
 * opening the vendor's floating-window list for this package, or the system's overlay settings
 * when that list does not resolve; the result comes back under
 * IntentResult.RESULT_REQUEST_CODE_OVERLAY.
 */
package com.valtetix.remotebank.sdk.util.oem;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The floating window's overlay permission on ColorOS ROMs.
 */
public final class OppoUtils {
    private OppoUtils() {
    }

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.canDrawOverlays(context);
    }

    public static void applyOppoPermission(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
        intent.putExtra("packageName", activity.getPackageName());
        RomUtils.openPermissionScreen(activity, intent);
    }
}
