package cn.com.drabevia.network.Utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class FileMimeTypeUtils {

    /**
     * The file suffix for a content type, such as ".pdf" for "application/pdf; charset=utf-8";
     * "-1" when the type is unknown.
     */
    public static String getTypeFromMime(String contentType) {
        String mime = contentType.split(";")[0].trim().toLowerCase();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
        return TextUtils.isEmpty(extension) ? "-1" : "." + extension;
    }
}
