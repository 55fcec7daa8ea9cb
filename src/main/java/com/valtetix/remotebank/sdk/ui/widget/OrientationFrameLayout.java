/*
 * A FrameLayout whose only override, onConfigurationChanged, passes the new configuration straight
 * to FrameLayout, so it measures, lays out and reacts to rotation like a plain FrameLayout.
 */
package com.valtetix.remotebank.sdk.ui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class OrientationFrameLayout extends FrameLayout {

    public OrientationFrameLayout(@NonNull Context context) {
        super(context);
    }

    public OrientationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OrientationFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calling super keeps the framework's handling of the change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
