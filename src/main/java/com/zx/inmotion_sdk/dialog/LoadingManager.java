package com.zx.inmotion_sdk.dialog;

import android.app.Activity;

/**
 * Keeps the one loading dialog of the login screen: showing it again on the same screen keeps
 * the dialog that is up.
 */
public class LoadingManager {
    private static final LoadingManager instance = new LoadingManager();
    private CustomProgressDialog dialog;

    public static LoadingManager getInstance() {
        return instance;
    }

    public void showLoading(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            dismissLoading();
            dialog = new CustomProgressDialog(activity);
            dialog.setOwnerActivity(activity);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissLoading() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
