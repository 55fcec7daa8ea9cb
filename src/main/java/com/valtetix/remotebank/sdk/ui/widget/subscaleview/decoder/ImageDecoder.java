package com.valtetix.remotebank.sdk.ui.widget.subscaleview.decoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapFactory}
 * decoder to be replaced with a custom decoder.
 */

public interface ImageDecoder {

    /**
     * Decode an image.
     *
     * @param context Application context.
     * @param uri Image URI.
     * @return The decoded bitmap, never null.
     * @throws android.content.pm.PackageManager.NameNotFoundException If the package providing the image cannot be found.
     * @throws IOException On any error reading the image.
     */
    @NonNull
    Bitmap decode(Context context, @NonNull Uri uri) throws PackageManager.NameNotFoundException, IOException;

}
