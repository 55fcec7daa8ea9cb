/*
 * Writes a Bitmap to a file path as PNG and can broadcast a media scan request for a file path.
 */
package com.valtetix.remotebank.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapSavingUtils {

    /**
     * Asks the system media scanner to scan the given file.
     *
     * @param context Context used to send the broadcast.
     * @param path The file path.
     */
    public static void notifySystemMediaScanner(Context context, String path) {
        Uri uri = Uri.fromFile(new File(path));
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        // With a null context the intent is built but never sent.
        if (context == null) {
            return;
        }
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Creates or truncates the file at filePath. An IOException from opening or flushing is only
     * printed, so the caller gets no signal of failure. The stream is closed in the finally block
     * whenever it was opened.
     */
    public static void savePng(@NonNull Bitmap shareBitmap, @NonNull String filePath){
        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(filePath));
            shareBitmap.compress(Bitmap.CompressFormat.PNG, 100, os); // 将Bitmap压缩成PNG编码，质量为100%存储
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
