package com.valtetix.remotebank.sdk.util;

import android.os.Build;

/**
 * Which way the ROM lets an app set dark status bar text: 1 MIUI, 2 Flyme, 3 ColorOS, 4 Android's own
 * (6.0 and later), 0 none.
 */
public final class RomUtils {
    private RomUtils() {
    }

    public static int getLightStatusBarAvailableRomType() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        if (isMiUIV7OrAbove()) {
            return 1;
        }
        if (manufacturer.contains("meizu")) {
            return 2;
        }
        if (manufacturer.contains("oppo") && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 3;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return 4;
        }
        return 0;
    }

    /** MIUI 7 or later, read from the ro.miui.ui.version.code system property. */
    public static boolean isMiUIV7OrAbove() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            String code = (String) properties.getMethod("get", String.class, String.class)
                    .invoke(null, "ro.miui.ui.version.code", "");
            return code != null && !code.isEmpty() && Integer.parseInt(code) >= 5;
        } catch (Exception e) {
            return false;
        }
    }
}
