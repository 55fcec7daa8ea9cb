package com.alipay.mobile.h5container.api;

import android.content.Context;

/** Stand-in for the H5 container's page context: the Android context the page lives in. */
public class H5Context {
    private final Context context;

    public H5Context(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
