package com.alipay.mobile.nebula.util;

import android.content.Context;
import android.os.Build;

/** Stand-in for the container's status bar helper: whether a page may draw under it, and its height. */
public class H5StatusBarUtils {
    public static boolean isSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
