package com.alipay.mobile.aompfilemanager;

import android.view.View;

/** Stand-in for the framework file manager's R: the view ids of its PDF viewer screen. */
public final class R {
    public static final class id {
        public static final int title_bar = View.generateViewId();
        public static final int list = View.generateViewId();
    }
}
