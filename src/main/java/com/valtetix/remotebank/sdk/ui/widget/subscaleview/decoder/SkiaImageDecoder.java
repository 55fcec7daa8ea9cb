/*
 * Decodes a whole image into one Bitmap: the URI is opened through the content resolver and read
 * by BitmapFactory. A stream that cannot be opened, or data that does not decode, is reported as
 * an IOException instead of a null result.
 */
package com.valtetix.remotebank.sdk.ui.widget.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a whole image with BitmapFactory from any URI the content resolver opens (file,
 * content, android.resource).
 */
public class SkiaImageDecoder implements ImageDecoder {

    @NonNull
    @Override
    public Bitmap decode(Context context, @NonNull Uri uri) throws IOException {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            // The stream is closed when this block ends, before the null check below, so a failed
            // decode still releases it.
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        return bitmap;
    }
}
