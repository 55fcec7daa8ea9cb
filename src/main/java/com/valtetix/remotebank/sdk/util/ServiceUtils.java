package com.valtetix.remotebank.sdk.util;

import android.content.ContextWrapper;
import android.content.Intent;

/**
 * Starts and stops services through the application context, so they are not tied to any activity.
 */
public class ServiceUtils {

    /**
     * Starts the given service as a foreground service.
     */
    public static void startSessionService(Class<?> clazz) {
        ContextWrapper appContext = ApplicationMonitor.get().getApplication();
        Intent intent = new Intent(appContext, clazz);
        // A foreground start obliges the service to call startForeground() soon after, or the
        // system stops it.
        appContext.getApplicationContext().startForegroundService(intent);
    }

    /**
     * Stops the given service if it is running.
     */
    public static void stopSessionService(Class<?> clazz) {
        // Nothing happens unless the service is reported as running.
        ContextWrapper appContext = ApplicationMonitor.get().getApplication();
        //Make sure the service is running
        if (ServiceAliveUtils.isServiceRunning(appContext, clazz.getName())) {
            //close services
            if (appContext != null) {
                appContext.stopService(new Intent(appContext, clazz));
            }
            // A second stop with an equivalent intent. Any exception is printed and not rethrown.
            try {
                Intent i = new Intent();
                i.setClass(appContext, clazz);
                appContext.stopService(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
