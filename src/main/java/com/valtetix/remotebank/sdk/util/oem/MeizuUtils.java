/*
 * Reads the overlay permission with Settings.canDrawOverlays. It asks for the permission through
 * the vendor's security app screen, with this package named in the extras, and falls back to the
 * system overlay settings if no activity handles it.
 */
package com.valtetix.remotebank.sdk.util.oem;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The floating window's overlay permission on Meizu ROMs.
 */
public final class MeizuUtils {
    private MeizuUtils() {
    }

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.canDrawOverlays(context);
    }

    public static void applyPermission(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity"));
        intent.putExtra("packageName", activity.getPackageName());
        RomUtils.openPermissionScreen(activity, intent);
    }
}
