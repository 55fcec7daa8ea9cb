package com.valtetix.remotebank.sdk.ui.widget.subscaleview.decoder;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.IOException;

/**
 * Interface for region decoding classes, allowing the default {@link android.graphics.BitmapRegionDecoder}
 * decoder to be replaced with a custom decoder.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder. The returned dimensions must always be available, even if the
     * image itself is loaded later.
     *
     * @param context Application context.
     * @param uri Image URI.
     * @return The dimensions of the image.
     * @throws android.content.pm.PackageManager.NameNotFoundException If the image is contained in a package and the package cannot be found.
     * @throws IOException If an error occurs while reading the image.
     */
    @NonNull
    Point init(Context context, @NonNull Uri uri) throws PackageManager.NameNotFoundException, IOException;

    /**
     * Decode a region of the image with the given sample size.
     *
     * @param sRect the bounds of the desired region to decode.
     * @param sampleSize the sample size to be used by the decoder.
     * @return the decoded bitmap region.
     */
    @NonNull
    Bitmap decodeRegion(@NonNull Rect sRect, int sampleSize);


    /**
     * Indicates whether the decoder is ready for use.
     *
     * @return true if the decoder is ready to be used, false otherwise.
     */
    boolean isReady();


    /**
     * Perform any necessary cleanup.
     */
    void recycle();

}
