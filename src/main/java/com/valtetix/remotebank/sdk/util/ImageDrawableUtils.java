/*
 * Decodes a drawable resource into a bitmap and wraps it in a CircleImageDrawable.
 */
package com.valtetix.remotebank.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtetix.remotebank.sdk.ui.widget.CircleImageDrawable;

/**
 * Drawable 相关工具类
 */
public final class ImageDrawableUtils {
    /**
     * 转换成圆形图片
     *
     * @param context 上下文
     * @param resId   图片资源 id
     * @return 转换成功的 Drawable
     */
    @Nullable
    public static Drawable makeCircleImage(@NonNull Context context, @DrawableRes int resId) {
        Resources resources = context.getResources();
        Bitmap rawBitmap = BitmapFactory.decodeResource(resources, resId);
        // BitmapFactory returns null for resources it cannot decode, such as XML vector or shape
        // drawables, and then no drawable is created.
        if (rawBitmap == null) return null;
        return new CircleImageDrawable(rawBitmap);
    }
}
