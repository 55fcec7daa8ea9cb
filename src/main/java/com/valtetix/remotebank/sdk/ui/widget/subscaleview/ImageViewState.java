package com.valtetix.remotebank.sdk.ui.widget.subscaleview;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * A scale and the source point at the view's centre, to open an image at; the view keeps both
 * within its limits. Orientation is in degrees; the view shows images as stored (0).
 */
public class ImageViewState implements Serializable {
    public final float scale;
    public final float centerX;
    public final float centerY;
    public final int orientation;

    public ImageViewState(float scale, @NonNull PointF center, int orientation) {
        this.scale = scale;
        this.centerX = center.x;
        this.centerY = center.y;
        this.orientation = orientation;
    }

    public float getScale() {
        return scale;
    }

    @NonNull
    public PointF getCenter() {
        return new PointF(centerX, centerY);
    }

    public int getOrientation() {
        return orientation;
    }
}
