package com.valtetix.remotebank.sdk.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * Where the SDK keeps its files, and resource ids as URIs.
 */
public final class PathUtils {
    private PathUtils() {
    }

    /** The app's files folder, ending with a separator. */
    public static String getDataFilePath(Context context) {
        File dir = context.getFilesDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** The android.resource:// URI of a resource id, as a string. */
    public static String imageTranslateUri(Context context, int resId) {
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId;
    }
}
