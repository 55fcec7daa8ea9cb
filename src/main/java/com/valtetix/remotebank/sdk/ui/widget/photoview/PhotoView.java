/*
 * Draws the image through one matrix: a base placement, computed from the chosen scale type and
 * the view size, followed by a user matrix that holds zoom and pan. Touches go to a scale detector
 * and a gesture detector, which change the user matrix through zoomBy and the scroll handler.
 * Every change ends in applyMatrix, which pulls the image back over the view and passes the
 * product to setImageMatrix. A new drawable, a new scale type or a size change rebuilds the base
 * placement and clears the zoom.
 */
package com.valtetix.remotebank.sdk.ui.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view the user can zoom with two fingers or a double tap and drag while zoomed. Touches do
 * nothing until enable() is called. The image is first placed by the scale type set on the view
 * (fit centre unless told otherwise); zooming never goes below that placement.
 */
public class PhotoView extends AppCompatImageView {
    /**
     * These limit the user matrix's scale relative to the base placement. A pinch stops at 4 times
     * it, and a double tap from unzoomed goes to 2.5 times.
     */
    public static final float MAX_SCALE = 4f;
    public static final float DOUBLE_TAP_SCALE = 2.5f;

    /**
     * mDrawMatrix is rebuilt from the other two on every apply and is never read as state.
     */
    public final Matrix mBaseMatrix = new Matrix();
    public final Matrix mSuppMatrix = new Matrix();
    public final Matrix mDrawMatrix = new Matrix();
    public ScaleType mBaseScaleType;
    /**
     * Stays false until enable(); while it is false, touches fall through to the image view's own
     * handling.
     */
    public boolean mGestureEnabled;
    public ScaleGestureDetector mScaleDetector;
    public GestureDetector mGestureDetector;

    public PhotoView(@NonNull Context context) {
        this(context, null);
    }

    public PhotoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The image view's constructor may already have set a scale type or an image from XML.
        if (mBaseScaleType == null) {
            mBaseScaleType = ScaleType.FIT_CENTER;
        }
        // Calls the superclass directly because the overridden setScaleType ignores MATRIX, and
        // the view must draw through the image matrix for any zoom to show.
        super.setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                // An unzoomed image doesn't move. With a single pointer, onTouchEvent also lets
                // the parent take the drag.
                if (!isScale()) {
                    return false;
                }
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                // Double tap toggles: from any zoom it returns to the base placement; otherwise it
                // zooms 2.5 times about the tap, clamped by zoomBy.
                if (isScale()) {
                    mSuppMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /**
     * Lets the user zoom and drag.
     */
    public void enable() {
        mGestureEnabled = true;
    }

    /**
     * True while the image is zoomed in past its first placement.
     */
    public boolean isScale() {
        // The 1% margin absorbs float error after zooming back, so a scale of 1.005 still counts
        // as unzoomed.
        return getScale() > 1.01f;
    }

    /**
     * Drops the zoom and places the image anew for the view's size, once the view has been laid
     * out again.
     */
    public void reLoad() {
        post(new Runnable() {
            @Override
            public void run() {
                resetMatrix();
            }
        });
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX is refused because the view itself always draws in MATRIX mode. Any other type
        // becomes the base placement and clears the zoom.
        if (scaleType == ScaleType.MATRIX) {
            return;
        }
        mBaseScaleType = scaleType;
        resetMatrix();
    }

    @Override
    public ScaleType getScaleType() {
        return mBaseScaleType;
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mGestureEnabled || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // While zoomed or pinching, the parent is told not to intercept, so a scrolling
            // container can't take the drag. Once gestures are enabled, the event is consumed
            // either way.
            getParent().requestDisallowInterceptTouchEvent(isScale() || event.getPointerCount() > 1);
        }
        return true;
    }

    public float getScale() {
        // Zoom is read from the user matrix's x scale alone, so it is relative to the base
        // placement: 1 means unzoomed, whatever the fit scale is.
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the resulting scale to 1..MAX_SCALE and applies only the ratio needed to reach
        // it. For example, at scale 3 with factor 2 the target is 4, so 4/3 is applied about the
        // focus point.
        float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
        float applied = target / getScale();
        mSuppMatrix.postScale(applied, applied, focusX, focusY);
        applyMatrix();
    }

    public void resetMatrix() {
        if (mSuppMatrix == null) {
            // Still inside the image view's constructor: the constructor places the image.
            return;
        }
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable != null && viewWidth > 0 && viewHeight > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            // Example with an inner view of 1000x800 and an image of 2000x1000: fit is min(0.5,
            // 0.8) = 0.5. CENTER_CROP takes the max, 0.8; CENTER_INSIDE takes min(1, 0.5) = 0.5;
            // CENTER keeps 1. Any other scale type is placed as fit.
            float fit = Math.min(viewWidth / dw, viewHeight / dh);
            float scale;
            if (mBaseScaleType == ScaleType.CENTER_CROP) {
                scale = Math.max(viewWidth / dw, viewHeight / dh);
            } else if (mBaseScaleType == ScaleType.CENTER_INSIDE) {
                scale = Math.min(1f, fit);
            } else if (mBaseScaleType == ScaleType.CENTER) {
                scale = 1f;
            } else {
                scale = fit;
            }
            mBaseMatrix.postScale(scale, scale);
            // Centres the scaled image in the padded area. At scale 0.5 the 1000x500 image is
            // moved by (0, 150), plus the left and top padding.
            mBaseMatrix.postTranslate((viewWidth - dw * scale) / 2f + getPaddingLeft(),
                    (viewHeight - dh * scale) / 2f + getPaddingTop());
        }
        applyMatrix();
    }

    /**
     * Keeps a zoomed image over the view (no gap at an edge it could cover) and shows it.
     */
    public void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            mDrawMatrix.set(mBaseMatrix);
            mDrawMatrix.postConcat(mSuppMatrix);
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mDrawMatrix.mapRect(rect);
            // Corrections are measured against the full view size. They are posted into the user
            // matrix as well, so the next gesture starts from the corrected position.
            float dx = correction(rect.left, rect.right, getWidth());
            float dy = correction(rect.top, rect.bottom, getHeight());
            if (dx != 0 || dy != 0) {
                mSuppMatrix.postTranslate(dx, dy);
                mDrawMatrix.postTranslate(dx, dy);
            }
            setImageMatrix(mDrawMatrix);
        }
    }

    /**
     * A side no longer than the view gets the shift that centres it; a longer side only loses a
     * gap. With a view of 1000, an image spanning 50..1950 gets -50, one spanning -1100..800 gets
     * 200, and one spanning -100..1800 stays put.
     */
    private float correction(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2f - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }
}
