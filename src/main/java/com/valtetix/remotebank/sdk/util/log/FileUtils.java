package com.valtetix.remotebank.sdk.util.log;

import java.io.File;

/**
 * Sizes and clean-up of the SDK's log folders.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /** The bytes of every file under file. */
    public static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    /** Deletes the least recently changed file in dir; false when there is none or it stays. */
    public static boolean deleteOldestFile(File dir) {
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        File oldest = null;
        for (File f : files) {
            if (f.isFile() && (oldest == null || f.lastModified() < oldest.lastModified())) {
                oldest = f;
            }
        }
        return oldest != null && oldest.delete();
    }

    /** Deletes dir and all it holds. */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
