/*
 * Formats a duration given in milliseconds as mm:ss, or as hh:mm:ss when it is over an hour, by
 * way of getString. The two formatting helpers take whole seconds, not milliseconds.
 */
package com.valtetix.remotebank.sdk.util;

import android.annotation.SuppressLint;

public final class TimeDurationUtils {

    @SuppressLint("DefaultLocale")
    public static String getHourMinSec(long durationMs) {
        String strDuration = String.format("%02d:%02d:%02d",
                durationMs / 3600,
                (durationMs % 3600) / 60, (durationMs % 60));

        return strDuration;
    }

    @SuppressLint("DefaultLocale")
    public static String getMinSec(long durationMs) {
        String strDuration = String.format(
                "%02d:%02d",
                durationMs / 60, durationMs % 60);

        return strDuration;
    }

    public static String getString(long durationMs) {
        /**
         * Convert time to strings
         */
        durationMs /= 1000;
        // Example: 3725000 ms becomes 3725 s, which is over 3600, giving 01:02:05. Exactly 3600 s
        // is not over the limit, so it formats as 60:00.
        if (durationMs > 3600) {
            return getHourMinSec(durationMs);
        } else {
            return getMinSec(durationMs);
        }
    }
}
