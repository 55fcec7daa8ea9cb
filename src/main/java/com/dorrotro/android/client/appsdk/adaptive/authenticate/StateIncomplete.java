/*
 * Ends the authentication without running another method. complete sets the shared result status
 * for AUTO_CHECK (SUCCESS) and AUTO_ANY (INCOMPLETE) and leaves other modes unchanged. It then
 * resolves the controller's result promise at most once and stops the auth timer.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveStatus;
import com.dorrotro.android.client.appsdk.adaptive.authenticate.AuthenticationController.IFlow;
import com.dorrotro.android.client.appsdk.adaptive.authenticate.AuthenticationController.IState;
import com.dorrotro.android.client.appsdk.adaptive.authenticate.AuthenticationController.Metrics;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Promise;

import java.util.List;

class StateIncomplete implements IState, IFlow {

    private final AuthenticationController controller;

    public StateIncomplete(AuthenticationController controller) {
        this.controller = controller;
    }

    @Override
    public IState onError(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods, RuntimeException re) {
        // Errors after completion are ignored, and the state stays in place.
        return this;
    }

    public IFlow complete() {
        switch (controller.autoStart) {
            case AUTO_CHECK:
                controller.adaptiveJob.getResult().status = AdaptiveStatus.SUCCESS;
                break;
            case AUTO_ANY:
                controller.adaptiveJob.getResult().status = AdaptiveStatus.INCOMPLETE;
                break;
            default:
                break;
        }

        Promise resultPromise = controller.resultPromise;
        // The promise is cleared before it is resolved, so a second complete call does not resolve
        // it again.
        controller.resultPromise = null;
        if (resultPromise != null) {
            resultPromise.resolve(controller.adaptiveJob.getResult());
        }

        Metrics.endAuthTimer();

        return this;
    }
}
