package com.alipay.mobile.framework.app;

import android.app.Activity;

import com.alipay.mobile.framework.MicroApplicationContext;

/** Stand-in for a running micro app of the framework: gives its top activity. */
public class MicroApplication {
    private final MicroApplicationContext context;

    public MicroApplication(MicroApplicationContext context) {
        this.context = context;
    }

    public Activity getTopActivity() {
        return context.getTopActivity().get();
    }
}
