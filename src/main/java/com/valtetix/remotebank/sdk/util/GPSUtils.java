/*
 * Reads device location from LocationManager. getInstance keeps one process-wide instance bound to
 * the application context. getLocation returns the most accurate cached fix among enabled
 * providers without waiting for a new one, and isLocationProviderEnabled reports whether the GPS
 * provider is on.
 */
package com.valtetix.remotebank.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Iterator;
import java.util.List;

public class GPSUtils {

    public static String TAG = "GPSUtils";
    public Context mContext;
    public LocationManager mLocationManager;
    public static GPSUtils mInstance;

    /**
     * 返回GPSUtils 单例
     *
     * @param mContext 上下文
     * @return GPSUtils 单例
     */
    public static GPSUtils getInstance(Context mContext) {
        // Created lazily on the first call; later calls ignore their context argument.
        if (mInstance == null) {
            // Stores the application context, so the singleton holds no Activity.
            mInstance = new GPSUtils(mContext.getApplicationContext());
        }
        return mInstance;
    }

    public GPSUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 要求系统将位置定期更新发送到此提供程序所需的最小时间间隔，以毫秒为单位
     */
    private static final long MIN_UPDATE_TIME = 1000;

    /**
     * 要求系统将位置定期更新发送到此提供程序所需的最小距离，以米为单位
     */
    private static final float MIN_UPDATE_DISTANCE = 0;

    /**
     * Shared by every instance; its callbacks do nothing, so fixes are read back only through
     * getLastKnownLocation.
     */
    public static LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * @return 返回通过网络定位服务的位置信息
     */
    @SuppressLint("MissingPermission")
    private Location getLocationByNetwork() {
        LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            if (mLocationManager != null) {
                if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // Asks for network updates at most once per 1000 ms with no minimum distance.
                    mLocationManager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER,
                            MIN_UPDATE_TIME,
                            MIN_UPDATE_DISTANCE,
                            mLocationListener
                    );
                    // Returns the cached network fix right away, which may be null, rather than
                    // waiting for the requested update.
                    location = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return location;
    }

    /**
     * 获取最后一次的位置信息
     *
     * @param locationManager mLocationManager
     * @return Location 最后一次的位置信息
     */
    @SuppressLint("MissingPermission")
    public Location getLastKnownLocation(LocationManager locationManager) {
        // Also stores the given manager in the field as a side effect.
        mLocationManager = locationManager;
        Location bestLocation = null;
        // Passing true limits the search to enabled providers.
        List<String> matchingProviders = mLocationManager.getProviders(true);
        Iterator<String> iterator = matchingProviders.iterator();
        while (iterator.hasNext()) {
            String provider = iterator.next();
            Location l = mLocationManager.getLastKnownLocation(provider);
            // A lower getAccuracy value is a smaller error radius, so a 8 m GPS fix beats a 30 m
            // network fix; null fixes are skipped, and the result is null when no provider has
            // one.
            if (l != null && (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy())) {
                bestLocation = l;
            }
        }
        return bestLocation;
    }

    /**
     * 获取经纬度位置信息
     *
     * @return Location 经纬度位置信息
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        Location location = null;
        try {
            if (mContext == null) {
                return null;
            }
            LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            if (mLocationManager == null) {
                return null;
            } else {
                location = getLastKnownLocation(mLocationManager);
            }
        } catch (Exception e) {
            // Any exception, such as a SecurityException when location permission is missing,
            // leaves the result null.
            e.getMessage();
        }
        return location;
    }

    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    public boolean isLocationProviderEnabled() {
        LocationManager mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        if (mLocationManager != null) {
            // Checks only the GPS provider; network location can be on while this returns false.
            return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } else {
            return false;
        }
    }
}
