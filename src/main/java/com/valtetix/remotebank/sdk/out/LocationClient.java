/*
 * Reads the device's current location through GPSUtils and passes it to the listener at once, on
 * the calling thread. The Fragment and FragmentActivity entry points both resolve to a Context and
 * meet in the private overload.
 */
package com.valtetix.remotebank.sdk.out;

import android.content.Context;
import android.location.Location;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valtetix.remotebank.sdk.service.OnLocationChangeListener;
import com.valtetix.remotebank.sdk.util.GPSUtils;

/**
 * Hands the app the device's current location, read through GPSUtils.
 */
public final class LocationClient {
    private LocationClient() {
    }

    public static void getLocation(Fragment fragment, OnLocationChangeListener listener) {
        // A fragment with no context yields null, which the private overload treats as a request
        // to do nothing.
        getLocation(fragment.getContext(), listener);
    }

    public static void getLocation(FragmentActivity activity, OnLocationChangeListener listener) {
        // The cast to Context selects the private overload; without it, this call would resolve to
        // this same method and recurse forever.
        getLocation((Context) activity, listener);
    }

    private static void getLocation(Context context, OnLocationChangeListener listener) {
        // With a null context or listener the method returns without calling back, so callers get
        // no error and no callback.
        if (context == null || listener == null) {
            return;
        }
        Location location = GPSUtils.getInstance(context).getLocation();
        // Called once, with whatever GPSUtils returns passed on unchanged.
        listener.onLocationChanged(location);
    }
}
