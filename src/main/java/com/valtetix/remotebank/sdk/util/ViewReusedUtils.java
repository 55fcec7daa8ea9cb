package com.valtetix.remotebank.sdk.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Lets a view that is kept across screens be added to a new parent: it is taken out of the old one.
 */
public final class ViewReusedUtils {
    private ViewReusedUtils() {
    }

    public static void setReused(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
