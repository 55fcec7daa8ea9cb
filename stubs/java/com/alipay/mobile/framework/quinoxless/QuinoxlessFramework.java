package com.alipay.mobile.framework.quinoxless;

import android.app.Application;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Stand-in for the mobile framework's light start: setup records the Application and the
 * callback, init brings the framework up (the application agent tracks activities) and then calls
 * onPostInit.
 */
public class QuinoxlessFramework {
    private static Application application;
    private static IInitCallback callback;

    public static void setup(Application app, IInitCallback initCallback) {
        application = app;
        callback = initCallback;
    }

    public static void init() {
        LauncherApplicationAgent.getInstance().attach(application);
        if (callback != null) {
            callback.onPostInit();
        }
    }
}
