/*
 * Lets the caller choose methods. onRefreshCompleted either resumes a pending choice that still
 * matches a fetched sequence or publishes controller.methodSequences to liveData. processMethods
 * runs a chosen list, and on INCOMPLETE hands control to StateAuto.refresh, so the auto-start
 * rules apply to follow-up steps. handleError reports the failure, then fetches again, restarts
 * from StateStart, or finishes with the exception, depending on the mode and what is pending.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveErrorInfoHelper;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveStatus;
import com.dorrotro.android.client.appsdk.adaptive.MethodUIFactory;
import com.dorrotro.android.client.appsdk.adaptive.authenticate.AuthenticationController.AutoStart;
import com.dorrotro.android.client.appsdk.adaptive.authenticate.AuthenticationController.IFlow;
import com.dorrotro.android.client.appsdk.adaptive.authenticate.AuthenticationController.IState;
import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.List;

class StateMethodSelection implements IState, IFlow {
    private final AuthenticationController controller;

    public StateMethodSelection(AuthenticationController controller) {
        this.controller = controller;
    }

    @Override
    public IState processMethod(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods) {
        return (IState) processMethods(activityProxy, liveData, methods);
    }

    public IFlow processMethods(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods) {
        try {
            AdaptiveStatus status = controller.processMethodList(activityProxy, methods);

            if (status == null) {
                return refresh(activityProxy, liveData);
            }

            switch (status){
                case SUCCESS:
                    return new StateComplete(controller).finish(activityProxy, liveData, methods);
                case INCOMPLETE:
                    // Follow-up steps go through StateAuto's refresh, not this class's, so failed
                    // methods get reported and the mode picks what runs next.
                    return new StateAuto(controller).refresh(activityProxy, liveData);
                default:
                    throw AdaptiveErrorInfoHelper.getAppSDKException(status, activityProxy.getApplicationContext());
            }
        } catch (RuntimeException re) {
            return handleError(activityProxy, liveData, methods, re);
        }
    }

    @Override
    public IState refreshMethodList(ActivityProxy activityProxy, IAuthenticationLiveData liveData) {
        return (IState) refresh(activityProxy, liveData);
    }

    @Override
    public IFlow refresh(ActivityProxy activityProxy, IAuthenticationLiveData liveData) {
        try {
            AdaptiveStatus status = controller.fetchMethods(activityProxy);

            // Same status handling as StateAuto.refresh, except that failed methods are not
            // reported.
            switch (status) {
                case SUCCESS:
                    if (controller.methodSequences != null) {
                        break;
                    } else {
                        return new StateComplete(controller).finish(activityProxy, liveData, null);
                    }

                case INCOMPLETE:
                    return onRefreshCompleted(activityProxy, liveData);

                default:
                    throw AdaptiveErrorInfoHelper.getAppSDKException(status, activityProxy.getApplicationContext());
            }
        } catch (RuntimeException re) {
            return handleError(activityProxy, liveData, null, re);
        }

        return this;
    }

    @Override
    public IFlow onRefreshCompleted(ActivityProxy activityProxy, IAuthenticationLiveData liveData) {
        if (controller.pendingMethods != null) {
            for (List<AdaptiveMethod> sequence : controller.methodSequences) {
                List<AdaptiveMethod> methods = controller.pendingMethods;
                if (methods.size() == sequence.size()) {
                    for (int i = 0; i < methods.size(); ++i) {
                        if (!methods.get(i).isSameTypeName(sequence.get(i))) {
                            // Different names
                            sequence = null;
                            break;
                        }
                    }

                    if (sequence != null) {
                        // Names matched
                        if (controller.pendingMethods.get(0).type.equals("External Auth")) {
                            sequence = controller.pendingMethods;
                        }
                        controller.pendingMethods = null;

                        return processMethods(activityProxy, liveData, sequence);
                    }
                }
            }
            // pendingMethods stays set, so refresh's catch passes it to handleError as the failed
            // methods.
            throw new AppSDKException(ResultType.USER_NOT_RESPONSIVE, "Selected method no longer available");
        }

        // The operation tells the UI whether this is a plain sign-in or a transaction
        // confirmation, decided only by whether transactionId is set.
        MethodUIFactory.Operation operation = (controller.transactionId == null) ? MethodUIFactory.Operation.Auth : MethodUIFactory.Operation.Trans;
        liveData.setMethods(controller.methodSequences, operation, ResultType.SUCCESS, null);

        // The flow waits here until the selected methods arrive through processMethod.
        return this;
    }

    @Override
    public IState onError(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods, RuntimeException re) {
        return (IState) handleError(activityProxy, liveData, methods, re);
    }

    public IFlow handleError(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods, RuntimeException re) {

        if (methods == null) {
            methods = controller.pendingMethods;
        }

        // Unlike StateAuto.error, the raw exception is passed on without adding operationType or
        // transactionID.
        controller.notifyFailure(activityProxy.getApplicationContext(), re);

        // auto-trigger failure? -> skip and continue to sign-in

        if (!AutoStart.AUTO_NONE.equals(controller.autoStart)) {
            // Reported for every mode except AUTO_NONE; methods may still be null if nothing was
            // pending.
            controller.reportError(activityProxy.getApplicationContext(), liveData, methods, re);
        }

        // Fetch again only for a non-recoverable error with methods involved, at least two
        // sequences under AUTO_NONE, and at least one under SIGN_IN. Example: AUTO_NONE with one
        // sequence skips the fetch and goes on to finish.
        if (!controller.isRecoverableError(re) && (methods != null || controller.pendingMethods != null) && (!AutoStart.AUTO_NONE.equals(controller.autoStart) || controller.methodSequences.size() >= 2) && (!AutoStart.SIGN_IN.equals(controller.autoStart) || !controller.methodSequences.isEmpty())) {
            // Check for User Not Responsive error to avoid an infinite loop of refreshes
            ResultType resultType = null;
            if (re instanceof AppSDKException) {
                resultType = ((AppSDKException)re).getResultType();
            }

            // If a user previously selected a method, then for the User Not Responsive Error re-check should be avoided.
            if (controller.pendingMethods == null ||
                    !ResultType.USER_NOT_RESPONSIVE.equals(resultType)) {
                return refresh(activityProxy, liveData);
            }
        }

        // Restart from StateStart only when auto start was not requested and the mode is not
        // AUTO_NONE.
        if (!controller.isAutoStartRequested() && !AutoStart.AUTO_NONE.equals(controller.autoStart)) {
            return ((IFlow) new StateStart(controller).init(activityProxy)).refresh(activityProxy, liveData);
        }

        // Every other path ends the authentication with the exception.
        return new StateComplete(controller).finish(re);

    }
}
