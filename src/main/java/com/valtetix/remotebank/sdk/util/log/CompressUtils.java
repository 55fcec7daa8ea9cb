/*
 * Writes a file or a whole directory tree into one zip archive, copying data in 2048-byte chunks.
 * zipFileAtPath picks the path: a single file becomes one entry named by its last path segment,
 * while a directory is walked recursively by zipSubFolder, which names each entry by its path
 * minus the parent directory's prefix, so the directory's own name starts every entry.
 */
package com.valtetix.remotebank.sdk.util.log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Description: 压缩工具
 */
public class CompressUtils {
    public static boolean zipFileAtPath(String sourcePath, String destinationPath) {
        final int BUFFER = 2048;
        File sourceFile = new File(sourcePath);
        try {
            BufferedInputStream origin = null;
            FileOutputStream dest = new FileOutputStream(destinationPath);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
            try {
                if (sourceFile.isDirectory()) {
                    // Example: for /a/logs the parent /a has length 2, so /a/logs/x.log becomes
                    // the entry /logs/x.log, keeping the leading slash.
                    zipSubFolder(out, sourceFile, sourceFile.getParent().length());
                } else {
                    byte data[] = new byte[BUFFER];
                    FileInputStream fi = new FileInputStream(sourcePath);
                    origin = new BufferedInputStream(fi, BUFFER);
                    ZipEntry entry = new ZipEntry(getLastPathComponent(sourcePath));
                    out.putNextEntry(entry);
                    int count;
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                }
                // Closing the zip stream finishes the archive and flushes buffered data into dest;
                // any failure here or above is caught below and reported as false.
                out.close();
            } finally {
                if (origin != null) {
                    origin.close();
                }
                dest.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static void zipSubFolder(ZipOutputStream out, File folder,
                                     int basePathLength) throws IOException {
        final int BUFFER = 2048;
        File[] fileList = folder.listFiles();
        BufferedInputStream origin = null;
        // Subfolders recurse with the same basePathLength, so nested entries keep their path below
        // the parent, such as /logs/sub/y.log; an empty folder adds no entry because only files
        // are written.
        for (File file : fileList) {
            if (file.isDirectory()) {
                zipSubFolder(out, file, basePathLength);
            } else {
                String unmodifiedFilePath = file.getPath();
                String relativePath = unmodifiedFilePath
                        .substring(basePathLength);
                FileInputStream fi = new FileInputStream(unmodifiedFilePath);
                origin = new BufferedInputStream(fi, BUFFER);
                try {
                    ZipEntry entry = new ZipEntry(relativePath);
                    out.putNextEntry(entry);
                    int count;
                    byte data[] = new byte[BUFFER];
                    while ((count = origin.read(data, 0, BUFFER)) != -1) {
                        out.write(data, 0, count);
                    }
                } finally {
                    // Each file's input stream is closed before the next file is opened, even when
                    // writing its entry fails.
                    origin.close();
                }
            }
        }
    }

    public static String getLastPathComponent(String filePath) {
        // Only '/' separates segments, so /x/a.log gives a.log; /x/a/ gives a because split drops
        // trailing empty strings, and a path of only slashes gives an empty name.
        String[] segments = filePath.split("/");
        if (segments.length == 0)
            return "";
        String lastPathComponent = segments[segments.length - 1];
        return lastPathComponent;
    }
}
