/*
 * Sets up and maintains the SDK's file logging. Optional setters adjust the root folder, cache
 * limit and debug flag; init then fills in the root if unset, reads the device's Android ID,
 * builds the shared LoggerSaver from it, wires that saver into LogWriter and CrashWriter, and
 * trims the cache once. upload sends the current normal log file and clears the saver's uploading
 * flag when the send ends or cannot start.
 */
package com.valtetix.remotebank.sdk.util.log;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.valtetix.remotebank.sdk.VideoBankClient;
import com.valtetix.remotebank.sdk.action.LogAction;
import com.valtetix.remotebank.sdk.util.Logger;

import java.io.File;

/**
 * Description:日志工具类
 */
public class LoggerHelper {

    /**
     * 创建一个LoggerHelper实例
     */
    private LoggerHelper() {
    }

    // 日志类
    public LoggerSaver mSaver;
    public static String TAG = "LoggerHelper";
    public static LoggerHelper mLoggerHelper;

    public static class Holder {
        public static final LoggerHelper INSTANCE = new LoggerHelper();
    }

    public static LoggerHelper getInstance() {
        return Holder.INSTANCE;
    }

    public LoggerHelper setLogDebugModel(boolean isDebugModel) {
        Logger.setDebug(isDebugModel);
        return this;
    }

    public String mROOT;
    // 默认缓存大小
    public long mCacheSize = 10 * 1024 * 1024;

    /**
     * 设置日志路径
     *
     * @param context 上下文
     */
    public LoggerHelper setLogDir(Context context) {
        mROOT = context.getExternalCacheDir().getAbsolutePath();
        return this;
    }

    public LoggerHelper setCacheSize(long cacheSize) {
        mCacheSize = cacheSize;
        return this;
    }

    public LoggerHelper setSaver(LoggerSaver saver) {
        mSaver = saver;
        return this;
    }


    /**
     * 判断缓存的Cache大小和删除比较旧的文件
     *
     * @param path
     * @return 是否删除了最旧的文件
     */
    public synchronized boolean checkCacheSizeAndDelOldestFile(File path) {
        // Deletes only when the measured size reaches the limit: with the default 10 * 1024 * 1024
        // = 10485760 bytes, a 10485760-byte folder triggers deletion of the oldest file under
        // LoggerSaver.LogFolder, and true means that deletion reported success.
        long size = FileUtils.folderSize(path);
        return size >= LoggerHelper.getInstance().getCacheSize() && FileUtils.deleteOldestFile(new File(LoggerSaver.LogFolder));
    }


    /**
     * 删除文件
     *
     * @return void 返回类型
     */
    public synchronized void delFiles() {
        // LogFolder is fixed when LoggerSaver is first loaded, so this removes only the folder for
        // that load's date under the root known then.
        File logPath = new File(LoggerSaver.LogFolder);
        if (logPath.exists()) {
            boolean isSuccess = FileUtils.deleteDir(logPath);
            Logger.d(isSuccess ? " delFiles deleted old files success" : " delFiles deleted old files fail");
        }
    }


    public String getROOT() {
        return LoggerHelper.getInstance().mROOT;
    }

    public long getCacheSize() {
        return LoggerHelper.getInstance().mCacheSize;
    }

    public String ANDROID_ID = "";

    public String getAndroidID() {
        return ANDROID_ID;
    }

    public int mLogContent;

    public int getLogContent() {
        return mLogContent;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // A root set earlier through setLogDir is kept; the external cache dir is only the
        // fallback.
        if (TextUtils.isEmpty(mROOT)) {
            mROOT = context.getExternalCacheDir().getAbsolutePath();
        }
        ANDROID_ID = Settings.System.getString(context.getContentResolver(),
                Settings.System.ANDROID_ID);
        // If LoggerSaver was not loaded before, creating it here loads it, so its LogFolder is
        // built from the root set above and its saved default handler is the one in place before
        // CrashWriter.init replaces it.
        setSaver(new LoggerSaver(context, ANDROID_ID));
        LogWriter.getInstance().init(mSaver);
        CrashWriter.getInstance().init(mSaver);
        checkCacheSizeAndDelOldestFile(new File(mROOT));
    }

    /**
     * 收集异常和日志文件
     */
    public void upload() {
        File logFile = new File(LoggerSaver.LogFolder, LoggerSaver.LOG_FILE_NAME_MONITOR);
        if (!logFile.exists()) {
            mSaver.setUploading(false);
            return;
        }
        LogAction logAction = new LogAction();
        logAction.upLoad(VideoBankClient.sBaseUrl, logFile.getAbsolutePath(), new LogAction.LogUpLoadListener() {
            @Override
            public void onSuccess() {
                // Until the upload ends, either way, writeText drops every log line.
                mSaver.setUploading(false);
            }

            @Override
            public void onFailure() {
                mSaver.setUploading(false);
            }
        });
    }
}
