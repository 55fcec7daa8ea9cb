/*
 * Runs a user sign-up with AdaptiveUI, using the controller's config and signUpParams, and settles
 * the controller's current resultPromise. A result resolves the promise. An exception given to
 * handleException rejects it and shows a short toast with the error text.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveResult;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveUI;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.BaseTask;

public class SignUpTask extends BaseTask<Void> {
    private final ActivityProxy activityProxy;
    private final AuthenticationController controller;

    @Override
    public void doInBackground(Void... args) {
        try {
            // Reads resultPromise at completion, so it settles the promise from the latest enable.
            AdaptiveResult result = new AdaptiveUI(controller.config).signUp(activityProxy, controller.signUpParams);
            controller.resultPromise.resolve(result);
        } finally {
            // The proxy is finished whether sign-up returns or throws.
            activityProxy.finish();
        }
    }

    @Override
    public void handleException(RuntimeException ex, Void... args) {
        String errorMessage;
        if (ex instanceof AppSDKException) {
            AppSDKException e = (AppSDKException) ex;
            // SDK errors use the registration message for their result type; other exceptions use
            // getMessage, and a null message shows no toast.
            errorMessage = e.getResultType().getRegErrorMessage(activityProxy.getApplicationContext());
        } else {
            errorMessage = ex.getMessage();
        }
        if (errorMessage != null) {
            // The toast is posted to the main looper, so it appears on the main thread whichever
            // thread calls handleException.
            new Handler(Looper.getMainLooper()).post(() -> showToast(errorMessage));
        }
        if (controller.resultPromise != null) {
            controller.resultPromise.reject(ex);
        }
    }

    public SignUpTask(ActivityProxy activityProxy, AuthenticationController controller) {
        this.activityProxy = activityProxy;
        this.controller = controller;
    }

    private void showToast(String msg) {
        Toast.makeText(activityProxy.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
