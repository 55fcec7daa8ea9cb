/*
 * The overlay permission is read from Settings.canDrawOverlays. To ask for it, the vendor's
 * permission editor opens for this package, or the system overlay screen if that editor does not
 * resolve; the activity receives the result under the overlay request code.
 */
package com.valtetix.remotebank.sdk.util.oem;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The floating window's overlay permission on MIUI ROMs.
 */
public final class MiuiUtils {
    private MiuiUtils() {
    }

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.canDrawOverlays(context);
    }

    public static void applyMiuiPermission(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"));
        intent.putExtra("packageName", activity.getPackageName());
        RomUtils.openPermissionScreen(activity, intent);
    }
}
