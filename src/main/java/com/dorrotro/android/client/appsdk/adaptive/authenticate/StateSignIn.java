/*
 * Drives the sign-in page of an authentication flow. startAuthentication records the user name and
 * hands off to StateQuick first. refresh and onRefreshCompleted show the sign-in page, optionally
 * a sign-up option, and any conditional passkey or out-of-band methods found in the adaptive job,
 * storing them as the controller's method sequences. Completed methods come back through
 * processMethod and are evaluated by the controller, which leads to StateComplete, to StateAuto
 * with the discovered user name, or back here. Failures are reported and restart the flow through
 * StateStart unless the system canceled it.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveErrorInfoHelper;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveStatus;
import com.dorrotro.android.client.appsdk.adaptive.signup.SignUpProcessorFactory;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class StateSignIn implements AuthenticationController.IState, AuthenticationController.IFlow {
    private final AuthenticationController controller;

    /**
     * Processes the completed methods and moves to the next state.
     *
     * @param activityProxy - bridge to Activity, for the case when the next method requires GUI.
     * @param liveData - automaton must use this interface to populate the GUI client.
     * @param completedMethods list of completed methods; if null, quick authentication is started.
     */
    public AuthenticationController.IFlow proceedWithMethods(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> completedMethods) {
        // A null list starts a fresh quick-authentication attempt instead of evaluating methods.
        if (completedMethods == null) {
            return new StateQuick(controller, activityProxy.getApplicationContext()).refresh(activityProxy, liveData);
        }
        try {
            // A null status means nothing decisive yet, so the method list is fetched and shown
            // again.
            AdaptiveStatus status = controller.processMethodList(activityProxy, completedMethods);
            if (status == null) {
                return refresh(activityProxy, liveData);
            }

            switch (status) {
                case SUCCESS: {
                    return new StateComplete(controller).completeAuthentication(activityProxy, liveData, completedMethods);
                }
                case INCOMPLETE: {
                    return finishWithUserName(activityProxy, liveData);
                }
            }
            // Any other status is turned into an exception inside the try, so it too ends up in
            // handleError.
            throw AdaptiveErrorInfoHelper.getAppSDKException(status, activityProxy.getApplicationContext());

        } catch (RuntimeException e) {
            return handleError(activityProxy, liveData, completedMethods, e);
        }
    }

    public AuthenticationController.IFlow handleError(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods, RuntimeException e) {
        if (methods == null) {
            methods = controller.pendingMethods;
        }
        // Errors are reported against methods only when there are methods and a live-data client;
        // notifyFailure is called regardless.
        if (methods != null && liveData != null) {
            controller.reportError(activityProxy.getApplicationContext(), liveData, methods, e);
        }
        controller.notifyFailure(activityProxy.getApplicationContext(), e);
        if (e instanceof AppSDKException) {
            ResultType resultType = ((AppSDKException) e).getResultType();
            // A system cancel ends the flow; every other error restarts it.
            if (ResultType.SYSTEM_CANCELED.equals(resultType)) {
                return new StateComplete(controller).notifyFailure(e);
            }
        }

        // StateStart recreates the state for the auto-start type. With no methods the new state
        // only redraws through onRefreshCompleted; otherwise it refreshes, which may fetch methods
        // again.
        AuthenticationController.IFlow iFlow = (AuthenticationController.IFlow) new StateStart(controller).init(activityProxy);

        if (methods == null)
            return iFlow.onRefreshCompleted(activityProxy, liveData);
        else
            return iFlow.refresh(activityProxy, liveData);
    }

    public AuthenticationController.IFlow finishWithUserName(ActivityProxy activityProxy, IAuthenticationLiveData liveData) {
        // If we have userName from the queried method, set it to SessionData and extensionParams.
        // This userName will be used, in particular, in StateQuick.resolveQuickType
        if (controller.adaptiveJob.getUserName() != null) {
            // A new SessionData holding only the user name replaces the old one and is pushed to
            // the job, so StateAuto and a later resolveQuickType see this name.
            controller.sessionData = new SessionData();
            controller.sessionData.put("userName", controller.adaptiveJob.getUserName());
            controller.adaptiveJob.updateSessionData(controller.sessionData);
            controller.extensionParams.put("userName", controller.adaptiveJob.getUserName());
        }

        return new StateAuto(controller).refresh(activityProxy, liveData);
    }

    /**
     * True when signInWithMobile equals the CONDITIONALLY name; OOB is then offered only if the
     * job has an OOB method.
     */
    private boolean isConditionallyOob() {
        return controller.extensionParams != null &&
               AuthenticationController.OobState.CONDITIONALLY.name().equals(controller.extensionParams.get("signInWithMobile"));
    }

    // Check if we need conditional UI Passkey method
    private boolean isPasskeyConditional() {
        // Requires userMediation to be exactly conditional and a BOTH or FIDO2 protocol.
        // startAuthentication renames the value to _conditional, so this stays false until a new
        // StateSignIn restores it.
        return controller.extensionParams != null &&
                "conditional".equals(controller.extensionParams.get("userMediation")) &&
                (controller.config.protocolType.equals(ProtocolType.BOTH) || controller.config.protocolType.equals(ProtocolType.FIDO2));
    }

    /**
     * With ALWAYS, an OOB entry is shown even when the job has none.
     */
    private boolean isAlwaysOob() {
        return controller.extensionParams != null &&
                AuthenticationController.OobState.ALWAYS.name().equals(controller.extensionParams.get("signInWithMobile"));
    }

    // *******************************

    public StateSignIn(AuthenticationController controller) {
        this.controller = controller;
        // Drops the previous job and pending methods and starts with empty session data, so each
        // sign-in begins from scratch.
        controller.adaptiveJob = null;
        controller.pendingMethods = null;
        controller.sessionData = new SessionData();
        // Undoes the marker set by startAuthentication, re-enabling conditional passkey checks.
        if ("_conditional".equals(controller.extensionParams.get("userMediation"))) {
            controller.extensionParams.put("userMediation", "conditional");
        }
    }

    @Override
    public AuthenticationController.IState startAuthentication(ActivityProxy activityProxy, IAuthenticationLiveData liveData, String userName, HashMap<String, String> extensionParams) {
         if (extensionParams != null) {
            // Caller parameters are merged over the existing ones, overriding matching keys.
            controller.extensionParams.putAll(extensionParams);
        }

        if (controller.extensionParams != null &&
                "conditional".equals(controller.extensionParams.get("userMediation"))) {
            // Marks conditional mediation as in progress so isPasskeyConditional stays false
            // during quick authentication.
            controller.extensionParams.put("userMediation", "_conditional");
        }
       controller.sessionData.put("userName", userName);
        controller.extensionParams.put("userName", userName);
        // Quick authentication is attempted first; if it resolves to no quick mode, StateQuick
        // passes control to StateAuto.
        return (AuthenticationController.IState) new StateQuick(controller, activityProxy.getApplicationContext()).refresh(activityProxy, liveData);
    }

    @Override
    public AuthenticationController.IFlow refresh(ActivityProxy activityProxy, IAuthenticationLiveData liveData) {
        // Without a live-data client, as in an auto-start init, nothing is fetched or shown.
        if (liveData == null) {
            return this;
        }

        // With nothing pending and no conditional passkey or OOB, no server fetch is needed and
        // the sign-in page is shown directly.
        if (controller.pendingMethods == null && !isPasskeyConditional() && !isConditionallyOob()) {
            return onRefreshCompleted(activityProxy, liveData);
        }

        // Cleared so that after SUCCESS a still-null list shows the fetch produced no methods,
        // which completes authentication without any.
        controller.methodSequences = null;
        try {
            AdaptiveStatus status = controller.fetchMethods(activityProxy);

            switch (status) {
                case SUCCESS: {
                    if (controller.methodSequences == null) {
                        return new StateComplete(controller).completeAuthentication(activityProxy, liveData, null);
                    }
                    // SUCCESS with methods returns this state without redrawing the page.
                    break;
                }
                case INCOMPLETE: {
                    return onRefreshCompleted(activityProxy, liveData);
                }
                default:
                    throw AdaptiveErrorInfoHelper.getAppSDKException(status, activityProxy.getApplicationContext());
            }
        } catch (RuntimeException e) {
            // Fetch errors are handled with no methods, so handleError falls back to the pending
            // methods.
            return handleError(activityProxy, liveData, null, e);
        }
        return this;
    }


    @Override
    public AuthenticationController.IState refreshMethodList(ActivityProxy activityProxy, IAuthenticationLiveData liveData) {
        return (AuthenticationController.IState) refresh(activityProxy, liveData);
    }

    @Override
    public AuthenticationController.IState processMethod(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> completedMethods) {
        return (AuthenticationController.IState) proceedWithMethods(activityProxy, liveData, completedMethods);
    }

    @Override
    public AuthenticationController.IState onError(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods, RuntimeException e) {
        return (AuthenticationController.IState) handleError(activityProxy, liveData, methods, e);
    }

    @Override
    public AuthenticationController.IFlow onRefreshCompleted(ActivityProxy activityProxy, IAuthenticationLiveData liveData) {
        if (liveData == null) {
            return this;
        }

        // The sign-in page is always shown; the sign-up option also needs enabled set to true and
        // a registered sign-up processor.
        liveData.showSignInPage(controller.extensionParams);
        if (controller.signUpParams.containsKey("enabled")
                && controller.signUpParams.get("enabled").equals("true")
                && SignUpProcessorFactory.getInstance() != null) {
            liveData.showSignUpOption(controller.signUpParams);
        }

        AuthenticationController.IFlow nextIFlow = this;
        if (controller.pendingMethods != null) {
            // A pending method is resumed by finding the single method of that type in the job.
            // Clearing pendingMethods first keeps the resulting refresh from resuming it again,
            // and a missing method is reported as SERVER_VERIFICATION_ERROR.
            List<AdaptiveMethod> methods = controller.findSingleMethodByType(controller.pendingMethods.get(0).type);
            List<AdaptiveMethod> pendingMethods = controller.pendingMethods;
            controller.pendingMethods = null;        // Avoid cycling
            if (methods != null) {
                return proceedWithMethods(activityProxy, liveData, methods);
            }
            return handleError(activityProxy, liveData, pendingMethods, new AppSDKException(ResultType.SERVER_VERIFICATION_ERROR));
        }

        // Rebuilds the sequences from scratch; passkey and OOB entries only come from an existing
        // adaptive job.
        controller.methodSequences = new ArrayList<>();
        boolean isPasskeyShown = false;
        boolean isOobShown = false;
        if (controller.adaptiveJob != null){
            List<AdaptiveMethod> methods;
            if (isPasskeyConditional() && (methods = controller.findSingleMethodByType("FIDO Auth")) != null) {
                controller.methodSequences.add(methods);
                liveData.showPasskeyMethod(methods);
                isPasskeyShown = true;
            }
            if ((isConditionallyOob() || isAlwaysOob())
                    && (methods = controller.findSingleMethodByType("FIDO OOB Auth")) != null) {
                controller.methodSequences.add(methods);
                liveData.showOobMethod(methods);
                isOobShown = true;
            }
        }
        // The client is told whether a passkey was offered, including when none was.
        liveData.onPasskeyCheckResult(isPasskeyShown);
        if (isAlwaysOob() && !isOobShown) {
            // With ALWAYS and no OOB method from the job, a FIDO OOB Auth sequence with a null
            // second argument is added so OOB is still offered.
            List<AdaptiveMethod> methods = new ArrayList<>();
            methods.add(new AdaptiveMethod("FIDO OOB Auth", null));
            controller.methodSequences.add(methods);
            liveData.showOobMethod(methods);
        }

        return nextIFlow;
    }
}
