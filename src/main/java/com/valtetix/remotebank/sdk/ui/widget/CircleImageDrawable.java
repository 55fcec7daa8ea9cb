/*
 * Paints a bitmap through a BitmapShader rather than drawing it directly: onBoundsChange
 * recomputes the shader's matrix for the new bounds, and draw fills a circle with that shader, so
 * the bitmap shows only inside the circle. draw relies on onBoundsChange having run for the
 * current bounds.
 */
package com.valtetix.remotebank.sdk.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws a bitmap cropped to the largest circle that fits its bounds, the bitmap centred and scaled
 * to cover the circle.
 */
public class CircleImageDrawable extends Drawable {
    public final Bitmap mBitmap;
    public final Paint mPaint;
    public final BitmapShader mShader;
    public final Matrix mMatrix = new Matrix();

    public CircleImageDrawable(@NonNull Bitmap bitmap) {
        mBitmap = bitmap;
        // CLAMP repeats edge pixels beyond the bitmap, though the cover scaling keeps the circle
        // inside the scaled bitmap.
        mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setShader(mShader);
    }

    @Override
    public void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        float diameter = Math.min(bounds.width(), bounds.height());
        // Scaling the bitmap's shorter side to the diameter covers the circle: bounds 100x100 and
        // a 200x400 bitmap give scale 0.5, a 100x200 image, translated by (0, -50) to centre it.
        float scale = diameter / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        mMatrix.postTranslate(bounds.exactCenterX() - mBitmap.getWidth() * scale / 2f,
                bounds.exactCenterY() - mBitmap.getHeight() * scale / 2f);
        mShader.setLocalMatrix(mMatrix);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, mPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return Math.min(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    public int getIntrinsicHeight() {
        return getIntrinsicWidth();
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the pixels outside the circle are left undrawn.
        return PixelFormat.TRANSLUCENT;
    }
}
