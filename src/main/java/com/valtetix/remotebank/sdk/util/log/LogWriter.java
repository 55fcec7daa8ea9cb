/*
 * Singleton front end that forwards tagged log messages to the LoggerSaver set by init; the
 * two-argument writeLog never asks for an upload.
 */
package com.valtetix.remotebank.sdk.util.log;

/**
 * Description: 日志输出类
 */
public class LogWriter {
    /**
     * 创建一个LogWriter实例
     */
    private LogWriter() {

    }

    public static class Holder {
        public static final LogWriter INSTANCE = new LogWriter();
    }

    public static LogWriter getInstance() {
        return Holder.INSTANCE;
    }

    // 日志保存类
    public LoggerSaver mSave;

    /**
     * 初始化
     *
     * @param saver 日志保存类
     */
    public LogWriter init(LoggerSaver saver) {
        mSave = saver;
        return this;
    }

    // 此处自定义输出日志信息
    public static String TAG = "LogWriter";

    public void writeLog(final String tags, final String msg) {
        writeLog(tags, msg, false);
    }

    /**
     * Every exception is swallowed, including the one raised when init has not yet set mSave, so
     * logging never throws to the caller.
     */
    public void writeLog(final String tags, final String msg, boolean isUpload) {
        try {
            mSave.writeLog(tags, msg, isUpload);
        } catch (Exception e) {
        }
    }

}
