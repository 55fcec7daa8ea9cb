/*
 * Stores string values in one Android SharedPreferences file, appending keySuffix to every key.
 * The public constructor uses a fixed file name and an empty suffix. Writes and removals use
 * apply(), so later reads in the process see them before they reach disk.
 */
package com.megvii.livenessdetection.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.InvalidParameterException;

public final class SdkPreferences {
    private String keySuffix;
    private SharedPreferences preferences;

    public SdkPreferences(Context context) {
        this(context, "MegviiSDKPreference", "");
    }

    private SdkPreferences(Context context, String name, String key) {
        this.keySuffix = "";
        if (context == null) {
            // A null context fails at once rather than at the first read or write.
            throw new InvalidParameterException();
        }
        this.keySuffix = key;
        this.preferences = context.getApplicationContext().getSharedPreferences(name, 0);
    }

    public final synchronized void put(String key, String value) {
        this.preferences.edit().putString(key + this.keySuffix, value).apply();
    }

    // Returns the stored value and removes it.
    public final synchronized String consume(String key) {
        String result;
        // Reading before removing; an absent key yields null and the removal changes nothing.
        result = this.preferences.getString(key + this.keySuffix, null);
        this.preferences.edit().remove(key + this.keySuffix).apply();
        return result;
    }

    public final synchronized String get(String key) {
        return this.preferences.getString(key + this.keySuffix, null);
    }
}
