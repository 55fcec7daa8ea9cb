package com.valtetix.remotebank.sdk.util.oem;

import android.os.Build;
import android.provider.Settings;
import android.content.Context;
import android.content.Intent;
import android.app.Activity;
import android.net.Uri;

/**
 * Which vendor ROM the device runs, and the overlay permission the floating window needs.
 */
public final class RomUtils {
    private RomUtils() {
    }

    public static boolean checkIsMeizuRom() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("meizu");
    }

    /** Whether this app may draw over other apps. */
    static boolean canDrawOverlays(Context context) {
        return Settings.canDrawOverlays(context);
    }

    /**
     * Opens the vendor's own permission screen when it exists, else the system's overlay
     * permission screen for this app.
     */
    static void openPermissionScreen(Activity activity, Intent vendorIntent) {
        if (vendorIntent != null && vendorIntent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(vendorIntent, IntentResult.RESULT_REQUEST_CODE_OVERLAY);
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, IntentResult.RESULT_REQUEST_CODE_OVERLAY);
    }
}
