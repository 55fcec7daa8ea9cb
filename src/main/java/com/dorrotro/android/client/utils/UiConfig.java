package com.dorrotro.android.client.utils;

import android.content.Context;

/**
 * Texts of the SDK's screens.
 */
public class UiConfig {

    /** The text of a view's key: the given string resource. */
    public static String getText(Context context, String level, String key, int defaultResId) {
        return context.getString(defaultResId);
    }
}
