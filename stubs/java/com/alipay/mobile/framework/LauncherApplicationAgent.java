/*
 * A single shared agent: attach stores the Application and attaches the framework context, and
 * must come before getBaseContext.
 */
package com.alipay.mobile.framework;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the mobile framework's application agent: knows the Application and the
 * framework context (services, the top activity).
 */
public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private Application application;
    private final MicroApplicationContext microApplicationContext = new MicroApplicationContext();

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public void attach(Application app) {
        application = app;
        microApplicationContext.attach(app);
    }

    public Application getApplicationContext() {
        return application;
    }

    public Context getBaseContext() {
        return application.getBaseContext();
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return microApplicationContext;
    }
}
