/*
 * Writes the SDK's normal and crash log lines to per-day files on a small thread pool and triggers
 * log upload. writeLog and writeCrash each queue a task that, under the LoggerSaver.class lock,
 * creates the day's folder and file if needed, prefixes the message with thread and time details
 * and appends it; a crash task then hands the throwable to the handler saved at class load. A
 * shared AtomicBoolean marks an upload in flight.
 */
package com.valtetix.remotebank.sdk.util.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.valtetix.remotebank.sdk.util.Logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description: 错误日志类
 * 用于记录和上传错误的日志文件
 */
public class LoggerSaver {

    public Context mContext;

    public LoggerSaver(Context context, String ANDROID_ID) {
        mContext = context;
        // The constructor rewrites the shared static file name, so every instance and
        // LoggerHelper.upload use the latest one: prefix, Android ID, underscore, creation date,
        // then .log.
        LOG_FILE_NAME_MONITOR = LOG_FILE_NAME_PREFIX + ANDROID_ID + LOG_FILE_NAME_UNDERSCORE + LOG_CREATE_TIME + SAVE_FILE_TYPE;
    }

    public static String TAG = "LoggerSaver";

    //文件名
    public static final String LOG_FILE_NAME_PREFIX = "lmvideo_android_";
    public static final String LOG_FILE_NAME_UNDERSCORE = "_";
    // log日志后缀
    public static final String SAVE_FILE_TYPE = ".log";

    // 时间— 日期格式
    public static final SimpleDateFormat yyyy_mm_dd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    // 时间— 日期格式
    public static final SimpleDateFormat yyyy_MM_dd_HH_mm_ss_SS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SS", Locale.getDefault());
    // log 产生时间
    public static final String LOG_CREATE_TIME = yyyy_mm_dd.format(new Date(System.currentTimeMillis()));

    // log日志存放路径
    public static String LogFolder = LoggerHelper.getInstance().getROOT() + "/Logs/" + LOG_CREATE_TIME + "/";
    public static String LOG_FILE_NAME_MONITOR = "Android-Normal-Log-" + LOG_CREATE_TIME + SAVE_FILE_TYPE;
    public static String LOG_FILE_NAME_MONITOR_CRASH = "Android-Crash-Log-" + LOG_CREATE_TIME + SAVE_FILE_TYPE;
    // 系统默认的异常捕捉类
    public final static Thread.UncaughtExceptionHandler sDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();


    public static String formatLogMsg(String tags, String msg) {
        // The shared SimpleDateFormat objects are not thread-safe; both callers here format inside
        // the LoggerSaver.class lock. For tag Net and message ok the line ends with FromClass: Net
        // > ok.
        String time = yyyy_MM_dd_HH_mm_ss_SS.format(Calendar.getInstance().getTime());
        Thread thread = Thread.currentThread();
        return ("Thread ID: " + thread.getId()) + " Thread Name:　" + thread.getName() + " Time: " + time
                + " FromClass: " + tags + " > "
                + msg;
    }

    /**
     * Writes a header of app name, version code and name and device build fields, replacing any
     * content; returns null only when the file is absent and cannot be created, and returns the
     * file even if writing fails.
     */
    public File createFile(File file,Context context) {
        StringBuilder  mStringBuilder = new StringBuilder();
        mStringBuilder.append("Application Information");
        mStringBuilder.append('\n');
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = context.getApplicationInfo();
        mStringBuilder.append("App Name : ");
        mStringBuilder.append(pm.getApplicationLabel(ai));
        mStringBuilder.append('\n');
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(ai.packageName, 0);
            mStringBuilder.append("Version Code: ");
            mStringBuilder.append(pi.versionCode);
            mStringBuilder.append('\n');
            mStringBuilder.append("Version Name: ");
            mStringBuilder.append(pi.versionName);
            mStringBuilder.append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mStringBuilder.append('\n');
        mStringBuilder.append("DEVICE INFORMATION");
        mStringBuilder.append('\n');

        mStringBuilder.append("BOOTLOADER: ");
        mStringBuilder.append(Build.BOOTLOADER);
        mStringBuilder.append('\n');

        mStringBuilder.append("BRAND: ");
        mStringBuilder.append(Build.BRAND);
        mStringBuilder.append('\n');
        mStringBuilder.append("DEVICE: ");
        mStringBuilder.append(Build.DEVICE);
        mStringBuilder.append('\n');
        mStringBuilder.append("HARDWARE: ");
        mStringBuilder.append(Build.HARDWARE);
        mStringBuilder.append('\n');
        mStringBuilder.append("MODEL: ");
        mStringBuilder.append(Build.MODEL);
        mStringBuilder.append('\n');
        mStringBuilder.append('\n');
        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                if (!file.createNewFile()) {
                    return null;
                }
            }
            fos = new FileOutputStream(file);
            fos.write(mStringBuilder.toString().getBytes());
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    public void setUploading(boolean uploading) {
        isUploading.set(uploading);
    }

    /**
     * Two threads take queued tasks, but the class lock lets only one write at a time, and two
     * waiting tasks may take the lock in either order.
     */
    public ExecutorService mThreadPool = Executors.newFixedThreadPool(2);

    public AtomicBoolean isUploading = new AtomicBoolean(false);

    /**
     * 写崩溃日志文件
     *
     * @param t
     * @param throwable
     * @param tags      日志的Tag值
     * @param msg       要保存的日志，自己先组装成文本日志
     * @return void
     */
    public synchronized void writeCrash(final Thread t, final Throwable throwable, final String tags, final String msg) {
        // This method only queues the task and returns at once; the crash is written and forwarded
        // later on a pool thread.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LoggerSaver.class) {
                    File logsDir = new File(LogFolder);
                    File monitorFile = new File(logsDir, LOG_FILE_NAME_MONITOR_CRASH);
                    if (!logsDir.exists()) {
                        Logger.d(TAG, "logsDir.mkdirs() =  +　" + logsDir.mkdirs());
                    }
                    if (!monitorFile.exists()) {
                        createFile(monitorFile,mContext);
                    }
                    // Passing false never starts an upload, but if one is already running
                    // writeText returns early, so the crash text is dropped while the throwable is
                    // still forwarded below.
                    writeText(monitorFile, formatLogMsg(tags, msg) + "\n", false);
                    sDefaultHandler.uncaughtException(t, throwable);
                }
            }
        });
    }


    /**
     * 写日志文件
     *
     * @param tags        日志的Tag值
     * @param msg         要保存的日志，自己先组装成文本日志
     * @param isUploading 是否上传
     * @return void
     */
    public void writeLog(final String tags, final String msg, final boolean isUploading) {
        // Queued so the caller never waits on file IO; isUploading asks writeText to start an
        // upload after appending this line.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LoggerSaver.class) {
                    File logsDir = new File(LogFolder);
                    File monitorFile = new File(logsDir, LOG_FILE_NAME_MONITOR);
                    if (!logsDir.exists()) {
                        Logger.d("logsDir.mkdirs() =  +　" + logsDir.mkdirs());
                    }
                    if (!monitorFile.exists()) {
                        createFile(monitorFile,mContext);
                    }
                    writeText(monitorFile, formatLogMsg(tags, msg) + "\n", isUploading);
                }
            }
        });
    }

    public void writeText(File file, String text, boolean isUploading) {
        // Returns before writing while the flag is set; nothing is kept for later.
        if (this.isUploading.get()) {
            return;
        }
        if (isUploading) {
            // The flag is set before writing so no later line reaches the file while it is sent;
            // get and set are separate steps, but callers here hold the class lock.
            this.isUploading.set(true);
        }
        BufferedWriter bw = null;
        try {
            FileWriter fw = new FileWriter(file, true);
            bw = new BufferedWriter(fw);
            bw.write(text);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
            e.printStackTrace();
        } finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (isUploading) {
                // upload runs in finally, so it is tried even when the write failed; it clears the
                // flag at once if the file is missing, else when LogAction reports an outcome.
                LoggerHelper.getInstance().upload();
            }
        }
    }
}
