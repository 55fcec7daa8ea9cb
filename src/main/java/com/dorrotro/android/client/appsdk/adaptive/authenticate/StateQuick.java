/*
 * Runs the quick-authentication stage of an authentication flow: it picks a quick mode from the
 * controller's auto-start type, extension parameters, the supported method UIs and cached quick
 * data, and turns that mode into method sequences on the shared controller. The constructor starts
 * a fresh adaptive job and builds the sequences. refresh then either hands over to StateAuto when
 * no quick mode applies or, through onRefreshCompleted, runs a leading FIDO sequence at once or
 * shows the sequences through the live data. authenticateMethod performs one FIDO or External
 * step, drops or clears sequences after success and refreshes again. handleError chooses between
 * restarting via StateStart, falling back to StateAuto, failing through StateComplete, or retrying
 * quick mode.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import android.content.Context;

import androidx.annotation.NonNull;

import com.dorrotro.android.client.appsdk.AppSDK2;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveCore;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.IMethodUI;
import com.dorrotro.android.client.appsdk.adaptive.MethodUIFactory;
import com.dorrotro.android.client.appsdk_plus.AppSDKPlus;
import com.dorrotro.android.client.appsdk_plus.UserDataCache;
import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * State entered when a Quick-Authentication mode is entered. Invoked when there could be preferred
 * authentication methods, such as FIDO or External.
 */
class StateQuick implements AuthenticationController.IState, AuthenticationController.IFlow {
    /**
     * Shared controller whose autoStart, extensionParams, secondaryParams, config,
     * methodSequences, adaptiveJob and pendingMethods are read and rewritten by the methods here
     * and by the states this one hands over to.
     */
    private final AuthenticationController controller;

    /**
     * Determine Quick mode type
     *
     * @return the quick type that can be started, or QUICK_NONE if quick mode is not possible
     */
    private AdaptiveMethod.QuickType resolveQuickType(Context context) {
        // The result stays QUICK_NONE for any auto-start type other than AUTO_FIDO and SIGN_IN,
        // and whenever a check below breaks out early. The method is not pure: the SIGN_IN branch
        // may store quickAuthData or quickAuthEnable in the parameter maps, and it is called again
        // on every refresh, success and error.
        AdaptiveMethod.QuickType retVal = AdaptiveMethod.QuickType.QUICK_NONE;

        switch(controller.autoStart) {
            // App Auth
            case AUTO_FIDO:
                // AUTO_FIDO needs no lookup: quick FIDO applies only when the FIDO UI is available
                // and the caller already supplied quickAuthData.
                if (MethodUIFactory.getInstance().isSupported("FIDO Auth")
                        && controller.extensionParams.get("quickAuthData") != null) {
                    retVal = AdaptiveMethod.QuickType.QUICK_FIDO_ONLY;
                }
                break;


            // SignIn
            case SIGN_IN: {
                AdaptiveMethod.QuickType quickMode;
                try {
                    // A missing or unknown signInQuickMode makes valueOf throw (null gives
                    // NullPointerException, an unknown name IllegalArgumentException), and that is
                    // taken as QUICK_NONE.
                    quickMode = AdaptiveMethod.QuickType.valueOf(controller.extensionParams.get("signInQuickMode"));
                } catch (RuntimeException e) {
                    retVal = AdaptiveMethod.QuickType.QUICK_NONE;
                    break;
                }

                if (quickMode == AdaptiveMethod.QuickType.QUICK_NONE) {
                    break;
                }
                if (quickMode != AdaptiveMethod.QuickType.QUICK_EXTERNAL_ONLY) {
                    // Without a FIDO UI, a FIDO-only request gives up, while a combined request is
                    // narrowed to External only; for example QUICK_FIDO_OR_EXTERNAL becomes
                    // QUICK_EXTERNAL_ONLY and skips the data lookup.
                    if (!MethodUIFactory.getInstance().isSupported("FIDO Auth")) {
                        // Only external mode is possible since FIDO method is not supported.
                        if (quickMode == AdaptiveMethod.QuickType.QUICK_FIDO_ONLY) {
                            break;
                        }
                        quickMode = AdaptiveMethod.QuickType.QUICK_EXTERNAL_ONLY;
                    }
                    if (quickMode != AdaptiveMethod.QuickType.QUICK_EXTERNAL_ONLY) {
                        String quickAuthData = null;
                        // An explicit quickAuthDataKeyName wins over the protocol default; with no
                        // key name, FIDO2 data is read under dataFido2 when the protocol is BOTH
                        // or FIDO2.
                        if (controller.extensionParams.containsKey("quickAuthDataKeyName")) {
                            quickAuthData = UserDataCache.getInstance(context).getQuickAuthData(controller.extensionParams.get("userName"),
                                    controller.extensionParams.get("quickAuthDataKeyName"));
                        } else {
                            if (ProtocolType.BOTH.equals(controller.config.protocolType) || ProtocolType.FIDO2.equals(controller.config.protocolType)) {
                                quickAuthData = UserDataCache.getInstance(context).getQuickAuthData(controller.extensionParams.get("userName"),
                                        "dataFido2");
                            }
                        }
                        // If nothing was found yet, BOTH or UAF configs also try the entry with a
                        // null key, so under BOTH a missing dataFido2 entry falls back to it.
                        if (quickAuthData == null) {
                            if (ProtocolType.BOTH.equals(controller.config.protocolType) || ProtocolType.UAF.equals(controller.config.protocolType)) {
                                 quickAuthData = UserDataCache.getInstance(context).getQuickAuthData(controller.extensionParams.get("userName"),
                                        null);
                            }
                        }
                        if (quickAuthData != null){
                            // Stored here so that AppSDKPlus.initRpDataWithExtras can build the
                            // quick data that authenticateFido requires.
                            controller.extensionParams.put("quickAuthData", quickAuthData);
                        }
                        else {
                            // Both parameter maps are flagged so later steps know quick data is
                            // missing. Combined modes then continue as External only; for example
                            // QUICK_EXTERNAL_AND_FIDO with no cached data becomes
                            // QUICK_EXTERNAL_ONLY.
                            controller.extensionParams.put("quickAuthEnable", "true");
                            controller.secondaryParams.put("quickAuthEnable", "true");
                            // Without stored quick data FIDO cannot be used in quick mode
                            if (quickMode == AdaptiveMethod.QuickType.QUICK_FIDO_ONLY) {
                                break;
                            }
                            quickMode = AdaptiveMethod.QuickType.QUICK_EXTERNAL_ONLY;
                        }
                    }
                }
                // Without an External UI, any mode that needs External is downgraded:
                // QUICK_FIDO_OR_EXTERNAL or QUICK_EXTERNAL_AND_FIDO becomes QUICK_FIDO_ONLY, while
                // QUICK_EXTERNAL_ONLY leaves the result at QUICK_NONE.
                if (quickMode != AdaptiveMethod.QuickType.QUICK_FIDO_ONLY && !MethodUIFactory.getInstance().isSupported("External Auth"))
                {
                    if (quickMode != AdaptiveMethod.QuickType.QUICK_EXTERNAL_ONLY)
                        retVal = AdaptiveMethod.QuickType.QUICK_FIDO_ONLY;
                    break;
                }
                retVal = quickMode;
                break;
            }

            default:
                break;
        }
        return retVal;
    }

    // **************************

    private void buildMethodLists(AdaptiveMethod.QuickType type) {
        // Replaces any earlier sequences, and each sequence holds one method. FIDO comes first for
        // FIDO_ONLY and FIDO_OR_EXTERNAL, then External for every type except FIDO_ONLY. So
        // QUICK_EXTERNAL_AND_FIDO starts with External alone, and FIDO is added later by
        // authenticateMethod.
        controller.methodSequences = new ArrayList();
        if (type == AdaptiveMethod.QuickType.QUICK_FIDO_ONLY || type == AdaptiveMethod.QuickType.QUICK_FIDO_OR_EXTERNAL) {
            ArrayList<AdaptiveMethod> methodSequence = new ArrayList();
            methodSequence.add(new AdaptiveMethod("FIDO Auth", "FIDO Auth"));
            controller.methodSequences.add(methodSequence);
        }
        if (type != AdaptiveMethod.QuickType.QUICK_FIDO_ONLY) {
            ArrayList<AdaptiveMethod> methodSequence = new ArrayList();
            methodSequence.add(new AdaptiveMethod("External Auth", "Password-based External Auth"));
            controller.methodSequences.add(methodSequence);
        }
    }

    // **************************

    private void authenticateFido(ActivityProxy activityProxy, List<AdaptiveMethod> methods, HashMap<String, String> extensionParams) {
        // A local, non-remote request with policy checks off, tied to the caller's activity; the
        // extension parameters fill in the rest, including any quick data.
        AppSDK2.RPData rpData = new AppSDK2.RPData()
                .setCallerActivityProxy(activityProxy)
                .setCheckPolicy(false)
                .setRemote(false);
        AppSDKPlus.initRpDataWithExtras(rpData, extensionParams);
        AppSDK2 client = new AppSDK2(activityProxy.getApplicationContext(), controller.config.protocolType);
        // Quick data is required; without it the step fails as CANCELED before any processing.
        if (rpData.quickData == null) {
            throw new AppSDKException(ResultType.CANCELED, "The method is not configured for quick operation");
        }
        AppSDK2.ResponseData responseData = client.process(rpData, null);

        if (responseData.status != ResultType.SUCCESS) {
            // A non-success status becomes an exception carrying that status and subsystem, which
            // authenticateMethod routes to handleError.
            throw new AppSDKException(responseData.status, "Quick Auth failed for " + rpData.quickData.aaid).setSubSystem(responseData.subSystem);
        }
        // Only the first method of the sequence is recorded, with the response message as its
        // description.
        methods.get(0).description = responseData.message;
        controller.adaptiveJob.addCompletedMethod(methods.get(0));
    }

    // **************************

    private void authenticateExternal(ActivityProxy activityProxy, List<AdaptiveMethod> methods, HashMap<String, String> extensionParams) {
        IMethodUI methodUi = MethodUIFactory.getInstance().createMethodUI(activityProxy, "External Auth", extensionParams);
        // Only OP_CANCEL counts as failure; any other returned state marks the External method
        // completed.
        IMethodUI.OperationState state = methodUi.getInitData(methods, methods.get(0), IMethodUI.OperationType.AUTHENTICATION);
        if (state.equals(IMethodUI.OperationState.OP_CANCEL)) {
            throw new AppSDKException(ResultType.CANCELED);
        } else {
            controller.adaptiveJob.addCompletedMethod(methods.get(0));
        }
    }

    // **************************

    public AuthenticationController.IFlow authenticateMethod(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods) {
        // Dispatches on the first method's type; a type other than FIDO Auth or External Auth
        // performs nothing but still goes on to the bookkeeping below. Any runtime failure goes to
        // handleError, whose result is returned instead.
        try {
            switch (methods.get(0).type) {
                case "FIDO Auth": {
                    authenticateFido(activityProxy, methods, controller.extensionParams);
                }
                break;
                case "External Auth": {
                    authenticateExternal(activityProxy, methods, controller.extensionParams);

                }
                break;
            }
        } catch (RuntimeException e) {
            return handleError(activityProxy, liveData, methods, e);
        }

        // The quick type is recomputed after success to decide what remains: one success of either
        // method ends FIDO_OR_EXTERNAL by clearing every sequence, while other types drop only the
        // sequence just done.
        switch(resolveQuickType(activityProxy.getApplicationContext())) {
            case QUICK_FIDO_OR_EXTERNAL:
                controller.methodSequences.clear();
                break;
            case QUICK_EXTERNAL_AND_FIDO:
                // For External then FIDO, FIDO runs at once in a recursive call after External
                // succeeds. That inner call sees FIDO here, falls through and removes the single
                // External sequence, and its result is returned directly.
                if ("External Auth".equals(methods.get(0).type)) {
                    methods = new ArrayList<>();
                    methods.add(new AdaptiveMethod("FIDO Auth", "FIDO Auth"));
                    return authenticateMethod(activityProxy, liveData, methods);
                }
                // fall through
            default:
                controller.methodSequences.remove(0);
        }
         return refresh(activityProxy, liveData);
    }


    @Override
    public AuthenticationController.IFlow refresh(ActivityProxy activityProxy, IAuthenticationLiveData liveData) {

        // When the recomputed quick type is QUICK_NONE, control passes to a new StateAuto;
        // otherwise the current sequences are acted on.
        if (AdaptiveMethod.QuickType.QUICK_NONE.equals(resolveQuickType(activityProxy.getApplicationContext())))
        {
            return new StateAuto(controller).refresh(activityProxy, liveData);
        }

        return onRefreshCompleted(activityProxy, liveData);
    }

    @Override
    public AuthenticationController.IState processMethod(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods) {

        // The cast assumes the returned flow also implements IState, as this class does.
        return (AuthenticationController.IState) authenticateMethod(activityProxy, liveData, methods);

    }

    public AuthenticationController.IFlow handleError(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods, RuntimeException e) {
        // With auto-start requested, any failure ends the flow through StateComplete without
        // reporting or retry.
        if (controller.isAutoStartRequested()) {
            return new StateComplete(controller).notifyFailure(e);
        }
        AppSDKException appEx = (e instanceof  AppSDKException) ? (AppSDKException) e : new  AppSDKException(ResultType.FAILURE, e);
        // Falls back to the controller's pending methods when no methods were passed.
        if (methods == null) {
            methods = controller.pendingMethods;
        }
        controller.notifyFailure(activityProxy.getApplicationContext(), e);
        controller.reportError(activityProxy.getApplicationContext(), liveData, methods, e);
        // Recoverable errors, or having no methods at all, restart from StateStart, which
        // recreates the state for the auto-start type and then refreshes it.
        if (controller.isRecoverableError(e) || (methods == null && controller.pendingMethods == null)) {
            return ((AuthenticationController.IFlow)new StateStart(controller).init(activityProxy)).refresh(activityProxy, liveData);
        }
        else {
            ResultType resultType = (e instanceof AppSDKException) ? ((AppSDKException)e).getResultType() : null;
            // USER_NOT_RESPONSIVE is treated as restartable only while pending methods exist;
            // non-SDK exceptions have a null result type here and skip this.
            if (controller.pendingMethods != null && ResultType.USER_NOT_RESPONSIVE.equals(resultType)) {
                return ((AuthenticationController.IFlow) new StateStart(controller).init(activityProxy)).refresh(activityProxy, liveData);
            }

            ResultType errorType = appEx.getResultType();
            // NO_MATCH or KEY_DISAPPEARED_PERMANENTLY means the cached quick data is unusable: it
            // is removed, quickAuthEnable is set, and StateAuto takes over.
            if (errorType==ResultType.NO_MATCH || errorType==ResultType.KEY_DISAPPEARED_PERMANENTLY) {
                controller.extensionParams.put("quickAuthEnable", "true");
                controller.extensionParams.remove("quickAuthData");
                return new StateAuto(controller).refresh(activityProxy, liveData);
            }
            else {
                // Other errors are retried according to the current quick type. FIDO_ONLY restarts
                // through StateStart, while the other cases only adjust state before refresh runs
                // again.
                switch(resolveQuickType(activityProxy.getApplicationContext())) {
                    case QUICK_FIDO_ONLY: {
                        return ((AuthenticationController.IFlow)new StateStart(controller).init(activityProxy)).refresh(activityProxy, liveData);
                    }
                    case QUICK_EXTERNAL_AND_FIDO: {
                        if ("FIDO Auth".equals(methods.get(0).type)) {
                            // A failed FIDO step after External replaces the adaptive job,
                            // discarding the External completion recorded on the old one; the
                            // External sequence is still first, so it is offered again.
                            controller.adaptiveJob = new AdaptiveCore(activityProxy.getApplicationContext(), controller.config).startAuthenticate(controller.sessionData, controller.transactionId);
                        }
                    }
                    break;
                    case QUICK_FIDO_OR_EXTERNAL: {
                        if ("FIDO Auth".equals(methods.get(0).type)) {
                            // Rotating the failed FIDO sequence to the end makes External first,
                            // so onRefreshCompleted shows the list instead of retrying FIDO
                            // automatically.
                            controller.methodSequences.add(controller.methodSequences.remove(0));
                        }
                    }
                    break;
                }

                return refresh(activityProxy, liveData);
            }
        }
    }

    @Override
    public AuthenticationController.IState refreshMethodList(ActivityProxy activityProxy, IAuthenticationLiveData liveData) {
        return (AuthenticationController.IState) refresh(activityProxy, liveData);
    }

    @Override
    public AuthenticationController.IState onError(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods, RuntimeException e) {
        return (AuthenticationController.IState) handleError(activityProxy, liveData, methods, e);
    }

    /**
     * The call might follow refresh or successful authenticateMethod().
     * It doesn't have methods as parameter, so we rely on controller.methodSequences.
     * @param activityProxy bridge to the current activity
     * @param liveData interface for communication to client
     */
    @Override
    public AuthenticationController.IFlow onRefreshCompleted(ActivityProxy activityProxy, IAuthenticationLiveData liveData) {
        // An empty list means every quick sequence has been used up, so the flow continues in
        // StateAuto.
        if (controller.methodSequences.isEmpty()) {
            return new StateAuto(controller).refresh(activityProxy, liveData);
        }

        // A leading FIDO sequence runs without user interaction; anything else is handed to the
        // UI, which reports back through processMethod.
        if ("FIDO Auth".equals(controller.methodSequences.get(0).get(0).type)) {
            return authenticateMethod(activityProxy, liveData, controller.methodSequences.get(0));
        }
        else {
            liveData.setMethods(controller.methodSequences, MethodUIFactory.Operation.Auth, ResultType.SUCCESS, null);
        }

        return this;
    }

    // **************************
    public StateQuick(@NonNull AuthenticationController controller, Context context) {
        this.controller = controller;
        // Every construction starts a new adaptive authentication job from the current session
        // data and transaction id, even when no quick mode applies.
        controller.adaptiveJob = new AdaptiveCore(context, controller.config).startAuthenticate(controller.sessionData, controller.transactionId);
        AdaptiveMethod.QuickType quickType = resolveQuickType(context);
        // With QUICK_NONE the existing methodSequences are left untouched; refresh will then pass
        // control to StateAuto.
        if (AdaptiveMethod.QuickType.QUICK_NONE.equals(quickType)) {
            return;
        }

        buildMethodLists(quickType);
    }
}
