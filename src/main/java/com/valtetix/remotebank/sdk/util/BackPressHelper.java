package com.valtetix.remotebank.sdk.util;

import android.app.Activity;

import com.valtetix.remotebank.sdk.SessionController;

/**
 * Back on a call screen: while a call is going on, back does not close the screen (the call is
 * left by hanging up).
 */
public final class BackPressHelper {
    private BackPressHelper() {
    }

    /** true when the press is consumed. */
    public static boolean handleBackPress(Activity activity) {
        return SessionController.getSharedInstance().hasActiveSession();
    }
}
