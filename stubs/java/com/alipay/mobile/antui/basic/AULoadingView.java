package com.alipay.mobile.antui.basic;

import android.content.Context;
import android.widget.ProgressBar;

/** Stand-in for the framework UI kit's loading view: an indeterminate progress bar. */
public class AULoadingView extends ProgressBar {
    public AULoadingView(Context context) {
        super(context);
    }
}
