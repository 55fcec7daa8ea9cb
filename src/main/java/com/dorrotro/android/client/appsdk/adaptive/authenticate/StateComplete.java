/*
 * Final state of the authentication controller. It stops the auth timer and settles the
 * controller's shared resultPromise at most once: it resolves the promise with the adaptive job's
 * result on success, or rejects it with the error on failure. takePromise clears the field before
 * the promise is settled, so a later finish or notifyFailure finds null and leaves the promise
 * alone.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.authenticate.AuthenticationController.IFlow;
import com.dorrotro.android.client.appsdk.adaptive.authenticate.AuthenticationController.IState;
import com.dorrotro.android.client.appsdk.adaptive.authenticate.AuthenticationController.Metrics;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Promise;

import java.util.List;

/**
 * Final state: resolves the result promise with the job's result, or rejects it with the error.
 * The promise is taken once, so later events and errors change nothing.
 */
class StateComplete implements IState, IFlow {
    private final AuthenticationController controller;

    public StateComplete(AuthenticationController controller) {
        this.controller = controller;
    }

    /**
     * Reads controller.resultPromise, then sets the field to null, so the caller that gets it is
     * the one that settles it and any later call gets null.
     */
    private Promise takePromise() {
        Promise promise = controller.resultPromise;
        controller.resultPromise = null;
        return promise;
    }

    /**
     * The timer, the metrics update and the UI notice run on every call, but only the first call
     * that still finds the promise resolves it.
     */
    public IFlow finish(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods) {
        Metrics.endAuthTimer();
        Metrics.updateMetricTimeAsync(activityProxy.getApplicationContext());
        // A null liveData skips the UI notice and nothing else.
        if (liveData != null) {
            liveData.onOperationCompleted(ResultType.SUCCESS, null);
        }
        Promise promise = takePromise();
        if (promise != null) {
            promise.resolve(controller.adaptiveJob.getResult());
        }
        return this;
    }

    public IFlow completeAuthentication(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods) {
        return finish(activityProxy, liveData, methods);
    }

    /**
     * Failure path: no metrics update and no UI notice, only the timer stop and the rejection of a
     * promise not yet taken.
     */
    public IFlow finish(RuntimeException error) {
        Metrics.endAuthTimer();
        Promise promise = takePromise();
        if (promise != null) {
            promise.reject(error);
        }
        return this;
    }

    public IFlow notifyFailure(RuntimeException error) {
        return finish(error);
    }

    @Override
    public IState onError(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods, RuntimeException error) {
        return this;
    }
}
