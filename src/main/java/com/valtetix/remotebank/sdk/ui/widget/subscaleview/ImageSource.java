package com.valtetix.remotebank.sdk.ui.widget.subscaleview;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Where a SubsamplingScaleImageView reads its image: a file, content or resource URI.
 */
public final class ImageSource {
    public final Uri uri;

    private ImageSource(@NonNull Uri uri) {
        this.uri = uri;
    }

    @NonNull
    public static ImageSource uri(@NonNull Uri uri) {
        return new ImageSource(uri);
    }

    public Uri getUri() {
        return uri;
    }
}
