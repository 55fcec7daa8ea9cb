/*
 * Overlay permission is checked with Settings.canDrawOverlays. The request opens the vendor's
 * security app entry screen, with this package named in the extras, or the system overlay settings
 * when that screen does not resolve; the result reaches the activity under the overlay request
 * code.
 */
package com.valtetix.remotebank.sdk.util.oem;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The floating window's overlay permission on 360 ROMs.
 */
public final class QikuUtils {
    private QikuUtils() {
    }

    public static boolean checkFloatWindowPermission(Context context) {
        return RomUtils.canDrawOverlays(context);
    }

    public static void applyPermission(Activity activity) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.qihoo360.mobilesafe", "com.qihoo360.mobilesafe.ui.index.AppEnterActivity"));
        intent.putExtra("packageName", activity.getPackageName());
        RomUtils.openPermissionScreen(activity, intent);
    }
}
