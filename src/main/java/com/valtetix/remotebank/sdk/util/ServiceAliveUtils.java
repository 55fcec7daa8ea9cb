/*
 * Checks whether a service is running by scanning the list that ActivityManager reports and
 * matching the given fully qualified class name exactly.
 */
package com.valtetix.remotebank.sdk.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public final class ServiceAliveUtils {
    private ServiceAliveUtils() {
    }

    /** Whether the service of the given class name runs in this app. */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every entry; a null manager or a null list is answered with
        // false, and so is a list with no matching entry.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
