package cn.com.drabevia.goose.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import cn.com.drabedor.commonlib.GooseLog;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.torsavio.android.debugmpaas.util.InsideCommUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked content or file uri into a file path. Content that has no file of its own is
 * copied into the app's temporary folder.
 */
public class Uri2PathUtil {
    static final String TAG = "Uri2PathUtil";

    public interface FileSelectListener {
        /** errCode: "success" with the path, "no_permission", or "error" with no path. */
        void onSelected(String errCode, String filePath);
    }

    /** The app's temporary folder (under its cache, shared through the file provider). */
    public static File getTmpFileDir() {
        File dir = new File(LauncherApplicationAgent.getInstance().getApplicationContext().getCacheDir(), "tmp");
        dir.mkdirs();
        return dir;
    }

    public static void getRealPathFromUri(Activity activity, Uri uri, FileSelectListener listener) {
        if (uri == null) {
            listener.onSelected("error", null);
            return;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            listener.onSelected("success", uri.getPath());
            return;
        }
        Cursor cursor = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            String name = null;
            cursor = activity.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = data < 0 ? null : cursor.getString(data);
                if (path != null && new File(path).canRead()) {
                    listener.onSelected("success", path);
                    return;
                }
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                name = nameIndex < 0 ? null : cursor.getString(nameIndex);
            }
            if (name == null) {
                name = uri.getLastPathSegment();
            }
            File file = new File(getTmpFileDir(), new File(name).getName());
            in = activity.getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            InsideCommUtil.inputstream2outputstream(in, out);
            listener.onSelected("success", file.getAbsolutePath());
        } catch (SecurityException e) {
            listener.onSelected("no_permission", null);
        } catch (Exception e) {
            GooseLog.e(TAG, "path of " + uri + ": " + e.getMessage());
            listener.onSelected("error", null);
        } finally {
            InsideCommUtil.release(cursor, in, out);
        }
    }
}
