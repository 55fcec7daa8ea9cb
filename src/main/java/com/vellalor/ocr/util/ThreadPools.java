/*
 * Runs submitted tasks on one shared worker thread, one at a time in submission order.
 */
package com.vellalor.ocr.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

    static ExecutorService mExecutorService;

    static {
        mExecutorService = Executors.newFixedThreadPool(1);
    }

    public synchronized static void execute(Runnable pCommad) {
      mExecutorService.execute(pCommad);
    }
}
