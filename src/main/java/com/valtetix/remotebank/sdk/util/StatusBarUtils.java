/*
 * Colors an activity's status bar while letting its content lay out behind the bar. First the
 * translucent-status flag and immersive, fullscreen-layout and stable-layout flags are set. Then
 * translucency is cleared and the bar's background color is set directly.
 */
package com.valtetix.remotebank.sdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import malware.scan.WindowFlags;

public final class StatusBarUtils {

    /**
     * Makes the status bar translucent and sets its color.
     */
    public static void setColor(Activity activity, int color) {
        setTranslucentStatus(activity);
        Window window = activity.getWindow();
        WindowFlags.setFlag(window, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int option = window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(option);
        // Under standard Android rules, setStatusBarColor has no effect while translucent status
        // is on or system bar backgrounds are not drawn. Both conditions are therefore met here,
        // before the color is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * transparent status bar
     */
    @TargetApi(19)
    public static void setTranslucentStatus(Activity activity) {
        // A null activity is ignored silently.
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        // Only adds the translucent flag and keeps every other window flag. The change is applied
        // through setAttributes.
        localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | localLayoutParams.flags;
        window.setAttributes(localLayoutParams);
    }
}
