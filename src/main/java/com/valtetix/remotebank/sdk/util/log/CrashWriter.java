/*
 * Acts as the process-wide handler for uncaught exceptions: init stores a LoggerSaver and installs
 * the singleton as default handler, and each uncaught throwable is then turned into stack-trace
 * text and handed to that saver's writeCrash.
 */
package com.valtetix.remotebank.sdk.util.log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Description: 奔溃日志类
 */
public class CrashWriter implements Thread.UncaughtExceptionHandler {

    /**
     * 创建一个CrashWriter实例
     */
    private CrashWriter() {

    }

    public static class Holder {
        public static final CrashWriter INSTANCE = new CrashWriter();
    }

    public static CrashWriter getInstance() {
        return Holder.INSTANCE;
    }


    // 日志保存类
    public LoggerSaver mSave;

    /**
     * 初始化
     *
     * @param saver 日志保存类
     */
    public void init(LoggerSaver saver) {
        mSave = saver;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    // 此处自定义输出日志信息
    public static final String TAG = "CrashHandler";


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);

        // After the full trace, each cause in the chain is printed in turn into the same writer.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }

        pw.close();
        String result = sw.toString();
        String log = "↓↓↓↓exception↓↓↓↓\n" + result;
        mSave.writeCrash(thread, ex, TAG, log);

        // 保存完崩溃日志之后，让主线程睡完一下在关闭app
        try {
            // writeCrash only queues the write on the saver's pool, which later forwards the crash
            // to the earlier handler; sleeping three seconds keeps this thread from returning
            // before that work runs.
            Thread.sleep(3000);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

}
