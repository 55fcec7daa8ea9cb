/*
 * Keeps one BitmapRegionDecoder over an image so parts of it can be decoded on demand: init opens
 * the URI, builds the decoder and returns the full size, decodeRegion reads rectangles from it,
 * and recycle frees it. decodeRegion, isReady and recycle are synchronized on this object, so a
 * decode cannot run while recycle frees the decoder.
 */
package com.valtetix.remotebank.sdk.ui.widget.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes parts of an image, at a given sample size, with BitmapRegionDecoder.
 */
public class SkiaImageRegionDecoder implements ImageRegionDecoder {
    public BitmapRegionDecoder decoder;

    @NonNull
    @Override
    public Point init(Context context, @NonNull Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            decoder = BitmapRegionDecoder.newInstance(in, false);
        }
        if (decoder == null) {
            throw new IOException("no region decoder for " + uri);
        }
        return new Point(decoder.getWidth(), decoder.getHeight());
    }

    @NonNull
    @Override
    public synchronized Bitmap decodeRegion(@NonNull Rect sRect, int sampleSize) {
        if (!isReady()) {
            throw new IllegalStateException("decoder is not ready");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 on a 1024×1024 rect gives about a 256×256 bitmap; values of 1 or less
        // act as 1.
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decoder.decodeRegion(sRect, options);
        if (bitmap == null) {
            throw new IllegalStateException("region " + sRect + " not decoded");
        }
        return bitmap;
    }

    @Override
    public synchronized boolean isReady() {
        return decoder != null && !decoder.isRecycled();
    }

    @Override
    public synchronized void recycle() {
        if (decoder != null) {
            decoder.recycle();
            // Setting the field to null after recycling makes isReady false, so later decodeRegion
            // calls throw IllegalStateException and do not use the freed decoder.
            decoder = null;
        }
    }
}
