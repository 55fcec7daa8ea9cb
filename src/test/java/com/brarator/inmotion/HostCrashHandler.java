package com.brarator.inmotion;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Gives the test JVM the default uncaught-exception handler that an Android process always has
 * (the platform sets one before the app starts), so that handlers which chain to the one they
 * found, such as the video-banking SDK's crash writer, have one to hand on to. It prints the
 * crash. Named as a surefire listener in pom.xml.
 */
public class HostCrashHandler extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                System.err.println("Uncaught in " + thread.getName() + ": ");
                e.printStackTrace();
            });
        }
    }
}
