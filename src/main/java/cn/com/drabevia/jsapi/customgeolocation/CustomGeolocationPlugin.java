/*
 * Answers a page's location requests with coordinates from the Android location service,
 * preferring GPS over the network provider. doLocation answers once, with the last known fix when
 * there is one, else with the first new fix or a timeout error, whichever comes first. doInterval
 * keeps one listener in intervalListener that answers every update until doStopInterval removes
 * it, and it stops any earlier listener before starting. Listeners and the timeout run on the main
 * looper.
 */
package cn.com.drabevia.jsapi.customgeolocation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.com.drabedor.commonlib.GooseLog;

import com.alibaba.fastjson.JSONObject;

/**
 * Reads the device position from the Android location service for the page's location actions:
 * one fix (an error after 30 s without one), fixes repeated at an interval, and stopping them.
 * Each fix is answered as "latitude,longitude". Callers hold the location permissions.
 */
@SuppressLint("MissingPermission")
public class CustomGeolocationPlugin {
    private static final String TAG = "CustomGeolocationPlugin";
    private static final long INTERVAL_MILLIS = 10000;
    private static final long FIX_TIMEOUT_MILLIS = 30000;
    /**
     * Created lazily under the class lock in getInstance; sharing one instance makes
     * intervalListener a single app-wide subscription.
     */
    private static CustomGeolocationPlugin instance;

    /**
     * The running interval subscription, or null; guarded by the instance lock through the
     * synchronized doInterval and doStopInterval.
     */
    private LocationListener intervalListener;

    public interface CallbackContext {
        void error(String msg);

        void success(String result);
    }

    public static synchronized CustomGeolocationPlugin getInstance() {
        if (instance == null) {
            instance = new CustomGeolocationPlugin();
        }
        return instance;
    }

    public void doLocation(Activity activity, JSONObject param, final CallbackContext callbackContext) {
        final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = enabledProvider(manager);
        if (provider == null) {
            callbackContext.error("location service is not available");
            return;
        }
        // A cached fix is answered at once, however old it is, and no update is requested.
        Location last = manager.getLastKnownLocation(provider);
        if (last != null) {
            callbackContext.success(toResult(last));
            return;
        }
        // The timeout and the listener both run on the main looper, so they never run at the same
        // time, and whichever runs first cancels the other.
        final Handler timeout = new Handler(Looper.getMainLooper());
        final LocationListener listener = new SimpleListener() {
            @Override
            public void onLocationChanged(Location location) {
                manager.removeUpdates(this);
                timeout.removeCallbacksAndMessages(null);
                callbackContext.success(toResult(location));
            }
        };
        // Minimum time 0 and distance 0 ask for a fix as soon as the provider has one.
        manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
        // A fix that does not come in time stops the provider and is answered as an error.
        timeout.postDelayed(() -> {
            manager.removeUpdates(listener);
            callbackContext.error("location timeout");
        }, FIX_TIMEOUT_MILLIS);
    }

    public synchronized void doInterval(Activity activity, final CallbackContext callbackContext) {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Removing any earlier listener first keeps at most one interval subscription; passing
        // null is fine because doStopInterval never uses its callback.
        doStopInterval(activity, null);
        String provider = enabledProvider(manager);
        if (provider == null) {
            callbackContext.error("location service is not available");
            return;
        }
        intervalListener = new SimpleListener() {
            @Override
            public void onLocationChanged(Location location) {
                callbackContext.success(toResult(location));
            }
        };
        // Asks for updates about every 10 s with no distance threshold, and each one goes to the
        // same callbackContext, so the caller gets many success calls.
        manager.requestLocationUpdates(provider, INTERVAL_MILLIS, 0, intervalListener, Looper.getMainLooper());
    }

    public synchronized void doStopInterval(Activity activity, CallbackContext callbackContext) {
        if (intervalListener != null) {
            ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(intervalListener);
            intervalListener = null;
            GooseLog.log(TAG, "location interval stopped");
        }
    }

    /** GPS when it is on, else the network provider; null when neither is. */
    private static String enabledProvider(LocationManager manager) {
        // A missing location service counts as no provider, so callers answer with the "not
        // available" error.
        if (manager == null) {
            return null;
        }
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    private static String toResult(Location location) {
        // Uses Java's default double formatting; for example, latitude 22.3 and longitude 114.2
        // give "22.3,114.2".
        return location.getLatitude() + "," + location.getLongitude();
    }

    /**
     * Gives the three callbacks no caller here needs empty bodies, leaving only onLocationChanged
     * to each anonymous subclass.
     */
    private abstract static class SimpleListener implements LocationListener {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
