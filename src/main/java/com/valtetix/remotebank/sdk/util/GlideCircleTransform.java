/*
 * Crops a bitmap that Glide loads into a centred circle and can stroke a coloured ring around the
 * circle's edge. transform hands the work to circleCrop. circleCrop cuts a centred square slightly
 * smaller than the shorter side, paints it into a pooled ARGB_8888 bitmap through a clamped
 * shader, then draws the ring if a border paint exists.
 */
package com.valtetix.remotebank.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class GlideCircleTransform extends BitmapTransformation {
    public Paint mBorderPaint;
    public float mBorderWidth;

    public GlideCircleTransform(Context context) {
    }

    /**
     * @param borderWidth 外环宽度
     * @param borderColor 外环颜色
     */
    public GlideCircleTransform(Context context, int borderWidth, int borderColor){
        super();
        // The width arrives in dp and is scaled by the system display density, so a width of 2 at
        // density 3.0 gives a 6-pixel stroke.
        this.mBorderWidth = borderWidth * Resources.getSystem().getDisplayMetrics().density;
        this.mBorderPaint = new Paint();
        this.mBorderPaint.setDither(true);
        this.mBorderPaint.setAntiAlias(true);
        this.mBorderPaint.setColor(borderColor);
        this.mBorderPaint.setStyle(Paint.Style.STROKE);
        this.mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The square side is the shorter edge minus half the border, truncated. A 100x80 source
        // with a 6 px border gives 77, then x = (100-77)/2 = 11 and y = (80-77)/2 = 1.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (mBorderWidth / 2));
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // A recycled bitmap of the exact size is taken from Glide's pool when one is available;
        // otherwise a new one is allocated.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);

        // Only the three-argument constructor creates the border paint, so an instance built with
        // just a Context draws no ring.
        if (mBorderPaint != null) {
            // The radius is reduced by half the stroke width because the stroke is centred on the
            // path, and this keeps the ring inside the bitmap.
            canvas.drawCircle(r, r, r - mBorderWidth / 2, mBorderPaint);
        }
        return result;
    }

    @Override public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
    }

    /**
     * outWidth and outHeight are not used, so the output size depends only on the source and the
     * border width.
     */
    @Override public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, final int outHeight) {

        return circleCrop(pool, toTransform);
    }
}
