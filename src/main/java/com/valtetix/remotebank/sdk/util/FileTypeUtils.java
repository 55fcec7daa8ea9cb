/*
 * Maps a file path to its extension and a MIME type: getName keeps the last path segment,
 * getExtension takes the text after its last dot, and getMimeType recognizes only png, jpg and
 * jpeg.
 */
package com.valtetix.remotebank.sdk.util;

import java.io.File;

public final class FileTypeUtils {

    public static String getExtension(String filePath) {
        String name = getName(filePath);
        // A name with no dot, or whose only dot is the first character such as ".profile", yields
        // null, which getMimeType turns into octet-stream.
        if (name.lastIndexOf(".") == -1 || name.lastIndexOf(".") == 0) {
            return null;
        }
        return name.substring((name.lastIndexOf(".") + 1));
    }

    public static String getMimeType(String extension) {
        if (extension == null) {
            return "application/octet-stream";
        }
        // Comparisons are case-sensitive, so "PNG" falls through to octet-stream.
        if (extension.equals("png")) {
            return "image/png";
        }
        if (extension.equals("jpg") || extension.equals("jpeg")) {
            return "image/jpg";
        }
        return "application/octet-stream";
    }

    public static String getName(String filePath) {
        File file = new File(filePath);
        return file.getName();
    }
}
