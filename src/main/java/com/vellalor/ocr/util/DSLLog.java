/*
 * Provides static logging entry points gated by the DEBUG flag, plus a plain-text log file,
 * dSLLog.txt, in a dsl/log folder on external storage. The folder is resolved, and created if
 * absent, when the class initializes. writeLogFile lazily opens one shared BufferedWriter, which
 * later calls keep using until endWriter closes and clears it. getFileReader opens a new reader on
 * the same file and stores it in the public bufferedReader field.
 */
package com.vellalor.ocr.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class DSLLog {

    /**
     * Public and mutable. setDebug writes this same field, and the forwarding entry points read it
     * on each call.
     */
    public static boolean DEBUG = true;
    private static final String TAG = "DSLLog";
    private static BufferedWriter bufferedWriter;
    public static BufferedReader bufferedReader;
    private static final String SPLIT = " : ";
    private static File LOG_FILE_DIR = getLogFolder();

    public static void v( String msg) {
        if (!DEBUG)
            return;
        v("", msg);

    }

    public static void v(String tag, int i) {
        if (!DEBUG)
            return;
        try {
            // Example: v("W", 5) builds "W : 5" and passes it to v(String), which forwards it with
            // an empty tag.
            tag = tag + SPLIT;
            String msg = i + "";
            v(tag + msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void v(String tag, String msg) {
    }

    public static void e(String msg) {
        if (!DEBUG)
            return;
        e("", msg);

    }

    public static void e(String tag, String msg) {
    }

    public static void d(String msg) {
        if (!DEBUG)
            return;
        d("", msg);
    }

    public static void d(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }


    public static void error(String msg) {
        if (!DEBUG)
            return;
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
    }

    public static void error(Exception e) {

        if (!DEBUG) {
            return;
        }

        if (DEBUG) {
            e.printStackTrace();
        }
    }

    public static void error( String tag, Exception e) {

        if (!DEBUG) {
            return;
        }

        if (DEBUG) {
            e.printStackTrace();
        }
    }

    public static void info( String msg) {
    }

    public static void debug( String msg) {
    }

    private static boolean isSDMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * Returns null when external storage is not mounted, and also when creating the File throws. A
     * false result from mkdirs is not reported, so the returned File may not exist.
     */
    private static File mkDir(String dir) {
        if (!isSDMounted()) {
            return null;
        }
        File file = null;
        try {
            file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public static boolean deleteFile() {
        try {
            // If storage is unmounted, mkDir returns null, so the NullPointerException lands in
            // the catch below and the method returns false.
            String path = mkDir(LOG_FILE_DIR.getAbsolutePath()).getPath();
            File file = new File(path + File.separator + "dSLLog.txt");
            if (file.exists()) {
                return  file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean writeLogFile(String tag,String info) {

        if (info == null) {
            return false;
        }
        // The writer is opened once and reused; after endWriter clears it, the next call opens the
        // file again.
        if (bufferedWriter == null) {
            // Checked here because mkDir returns null when storage is unmounted, and the catch
            // below handles only IOException.
            if (!isSDMounted()) {
                return false;
            }
            try {
                String path = mkDir(LOG_FILE_DIR.getAbsolutePath()).getPath();
                File file = new File(path + File.separator + "dSLLog.txt");
                // FileWriter without the append flag truncates an existing file, so each fresh
                // opening starts the log empty.
                bufferedWriter = new BufferedWriter(new FileWriter(file));
                if (!file.exists() ) {
                    i(TAG, "!file.exists");
                    return false;
                } else {
                    v(TAG, "file exists");
                }
            } catch (IOException e) {
                e.printStackTrace();
                bufferedWriter = null;
                return false;
            }
        }
        String msg = info + "\n";
        try {
            bufferedWriter.append(msg);
            // Flushing after each line keeps written entries on disk even if endWriter is never
            // called.
            bufferedWriter.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return true;
    }

    private static File getLogFolder() {
        // Runs during class initialization and, unlike the other paths here, does not check the
        // mount state first.
        File logFolder = new File(android.os.Environment.getExternalStorageDirectory(), "./dsl/log");
        if (!logFolder.exists()) {
            logFolder.mkdirs();
        }
        return logFolder;
    }


    /**
     * When storage is not mounted, returns whatever reader an earlier call stored, or null if
     * there is none.
     */
    public static BufferedReader getFileReader() {
        if (!isSDMounted()) {
        } else {
            try {
                String path = mkDir(LOG_FILE_DIR.getAbsolutePath()).getPath();
                File file = new File(path + File.separator + "dSLLog.txt");
                if (!file.exists()) {
                    return null;
                } else {
                    bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                }

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        return bufferedReader;
    }

    /**
     * 结束写日志
     */
    public static void endWriter() {
        if (bufferedWriter != null) {
            try {
                bufferedWriter.flush();
                bufferedWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bufferedWriter = null;
        }
    }

    public static boolean isDebugEnabled() {
        return DEBUG;
    }

    public static void setDebug(boolean debug) {
        DSLLog.DEBUG = debug;
    }

}
