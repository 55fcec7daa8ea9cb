package cn.com.drabevia.idCard.ocr.util;

import com.vellalor.ocr.util.DSLLog;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * Writes the bytes to the file at path, replacing it, and creates its folder when missing.
     * A failure is logged and leaves no file.
     */
    public static void createFileWithByte(byte[] bytes, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (Exception e) {
            DSLLog.e("FileUtils", "write " + path + ": " + e);
            file.delete();
        }
    }
}
