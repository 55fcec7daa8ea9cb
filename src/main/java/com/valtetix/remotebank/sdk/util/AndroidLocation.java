package com.valtetix.remotebank.sdk.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;
import java.util.Locale;

/**
 * A readable address for a location, for the in-call screen's watermark.
 */
public final class AndroidLocation {
    private AndroidLocation() {
    }

    /** The geocoder's first address line, or "" when there is none. */
    public static String getAddress(Context context, Location location) {
        if (location == null) {
            return "";
        }
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                String line = addresses.get(0).getAddressLine(0);
                return line == null ? "" : line;
            }
        } catch (Exception e) {
            Logger.d("getAddress " + e.getMessage());
        }
        return "";
    }
}
