/*
 * Installs crash handling so that exceptions show a toast instead of ending the app. One handler
 * keeps the main thread's message loop running after an Exception. The other is the process-wide
 * default handler for uncaught throwables. Both stop WindowShowService, log the message, cause,
 * thread name and stack frames through MPLogger.event, and show R.string.app_exception. init
 * installs both.
 */
package com.torsavio.android.debugmpaas.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.com.drabevia.livechat.view.WindowShowService;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.brarator.inmotion.R;
import com.mpaas.mas.adapter.api.MPLogger;

import java.util.HashMap;
import java.util.Map;

public class UncaughtExceptionCatchUtil {

    /**
     * The posted runnable starts a nested Looper.loop, so later main-thread messages are
     * dispatched inside it. An Exception from any of them unwinds to this catch, and while(true)
     * re-enters the loop. Errors are not caught and leave the loop.
     */
    private static void catchMainThreadException(Context context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Looper.loop();//主线程异常会从这里抛出
                    } catch (Exception e) {
                        Intent intent = new Intent(LauncherApplicationAgent.getInstance().getApplicationContext(), WindowShowService.class);
                        LauncherApplicationAgent.getInstance().getApplicationContext().stopService(intent);
                        e.printStackTrace();
                        // Keys are "message", "causeBy" when there is a cause, "thead" and one
                        // "traceN" per stack frame.
                        Map<String, String> exceptionMap = new HashMap<>();
                        exceptionMap.put("message", e.getMessage());
                        Throwable causeThrowable = e.getCause();
                        if (causeThrowable != null) {
                            exceptionMap.put("causeBy", causeThrowable.getMessage());
                        }
                        Thread currentThread = Thread.currentThread();
                        exceptionMap.put("thead", currentThread.getName());
                        StackTraceElement[] traceElements = e.getStackTrace();
                        // index advances only for non-null frames, so the trace keys run from
                        // trace0 without gaps.
                        int index = 0;
                        for (StackTraceElement element : traceElements) {
                            if (element != null) {
                                exceptionMap.put("trace" + (index++), element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")");
                            }
                        }
                        // After logging, the toast is shown directly, since this code is already
                        // running on the main thread.
                        MPLogger.event("crashLog", "crashLog", exceptionMap);
                        //捕获异常
                        Toast.makeText(context, R.string.app_exception, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Replaces the default handler for threads without their own handler. It neither rethrows nor
     * ends the process itself. The toast is posted to the main looper because the failing thread
     * may have no looper.
     */
    private static void catchChildThreadException(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(final Thread t, final Throwable e) {
                Intent intent = new Intent(LauncherApplicationAgent.getInstance().getApplicationContext(), WindowShowService.class);
                LauncherApplicationAgent.getInstance().getApplicationContext().stopService(intent);
                //捕获异常
                Map<String, String> exceptionMap = new HashMap<>();
                exceptionMap.put("message", e.getMessage());
                Throwable throwable = e.getCause();
                if (throwable != null) {
                    exceptionMap.put("causeBy", throwable.getMessage());
                }
                exceptionMap.put("thead", t.getName());
                StackTraceElement[] traceElements = e.getStackTrace();
                int index = 0;
                for (StackTraceElement element : traceElements) {
                    if (element != null) {
                        exceptionMap.put("trace" + (index++), element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")");
                    }
                }
                MPLogger.event("childTreadException", "childTreadException", exceptionMap);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.app_exception, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    /**
     * A null context installs nothing. Otherwise both handlers keep the given context for their
     * toasts for as long as they are installed.
     */
    public static void init(Context context) {
        if(context==null){
            return;
        }
        catchMainThreadException(context);
        catchChildThreadException(context);
    }
}
