/*
 * Runs an authentication that may start a method without user input, choosing what to run from the
 * controller's autoStart mode. process passes a method list to the controller and, based on the
 * returned status, finishes, fetches the method list again through refresh, or routes the failure
 * to error. refresh fetches methods, reports failed methods and, on INCOMPLETE, calls
 * onRefreshCompleted, which either resumes a pending choice or picks methods for the mode. All
 * state (pendingMethods, methodSequences, transactionId, extensionParams) lives on the controller,
 * and each transition builds a new state object bound to that same controller.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.Extension;
import com.dorrotro.android.client.appsdk.ExtensionList;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveErrorInfoHelper;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveStatus;
import com.dorrotro.android.client.appsdk.adaptive.IMethodUI;
import com.dorrotro.android.client.appsdk.adaptive.MethodBehavior;
import com.dorrotro.android.client.appsdk.adaptive.authenticate.AuthenticationController.AutoStart;
import com.dorrotro.android.client.appsdk.adaptive.authenticate.AuthenticationController.IFlow;
import com.dorrotro.android.client.appsdk.adaptive.authenticate.AuthenticationController.IState;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.TransactionUIFactory;

import java.util.List;

import unnamed.MethodMapper;

/**
 * Implements both IState and IFlow; each IState override casts the IFlow result of its flow
 * counterpart.
 */
public class StateAuto implements IState, IFlow {

    private final AuthenticationController controller;

    public StateAuto(AuthenticationController controller) {
        this.controller = controller;
    }

    @Override
    public IState processMethod(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods) {
        return (IState) process(activityProxy, liveData, methods);
    }

    public IFlow process(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods) {
        try {
            AdaptiveStatus status = controller.processMethodList(activityProxy, methods);

            // A null status is not switched on, which would throw NullPointerException; the method
            // list is fetched again instead.
            if (status == null) {
                return refresh(activityProxy, liveData);
            }

            switch (status) {
                case SUCCESS:
                    return new StateComplete(controller).finish(activityProxy, liveData, methods);
                case INCOMPLETE:
                    return onProcessCompleted(activityProxy, liveData, methods);
                default:
                    // Any other status becomes an AppSDKException that the catch below passes to
                    // error with these same methods, so the failure is tied to the list that ran.
                    throw AdaptiveErrorInfoHelper.getAppSDKException(status, activityProxy.getApplicationContext());
            }
        } catch (RuntimeException re) {
            return error(activityProxy, liveData, methods, re);
        }
    }

    @Override
    public IFlow refresh(ActivityProxy activityProxy, IAuthenticationLiveData liveData) {
        try {
            AdaptiveStatus status = controller.fetchMethods(activityProxy);

            // Failures are reported before the status is examined, so they are reported even when
            // the flow then finishes or throws.
            reportFailures(activityProxy, liveData, controller.adaptiveJob.getFailedMethods());

            switch (status) {
                case SUCCESS:
                    if (controller.methodSequences != null) {
                        // SUCCESS with sequences still present leaves this state in place and
                        // returns it; only SUCCESS with no sequences finishes.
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
            // Null methods makes error fall back to controller.pendingMethods.
            return error(activityProxy, liveData, null, re);
        }
        return this;
    }

    public IFlow onProcessCompleted(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods) {
        return refresh(activityProxy, liveData);
    }

    @Override
    public IFlow onRefreshCompleted(ActivityProxy activityProxy, IAuthenticationLiveData liveData) {
        // A non-null pendingMethods is an earlier choice that must match one of the freshly
        // fetched sequences before it can run.
        if (controller.pendingMethods != null) {
            for (List<AdaptiveMethod> sequence : controller.methodSequences) {
                List<AdaptiveMethod> methods = controller.pendingMethods;
                // Matching needs the same length and the same type name at each position, e.g.
                // pending [A, B] against sequences [[A], [A, B]]: [A] is skipped on size, [A, B]
                // matches and runs.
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
                        // Cleared before processing so a later refresh does not match it again.
                        controller.pendingMethods = null;

                        return process(activityProxy, liveData, sequence);
                    }
                }
            }
            // pendingMethods is left set here, so when refresh catches this, error picks the
            // pending list up as the failed methods.
            throw new AppSDKException(ResultType.USER_NOT_RESPONSIVE, "Selected method no longer available");
        }

        List<AdaptiveMethod> selected = null;

        switch (controller.autoStart) {
            case AUTO_CHECK:
                // AUTO_CHECK never starts a method; StateIncomplete marks the result SUCCESS and
                // resolves it.
                return new StateIncomplete(controller).complete();

            case SIGN_IN:
            case AUTO_NONE:
                // SIGN_IN uses auto-trigger selection only while no method has completed;
                // otherwise it falls to the single-sequence rule.
                if (controller.autoStart == AutoStart.SIGN_IN && controller.adaptiveJob.getResult().completedMethods.isEmpty()) {
                    selected = controller.selectAutoTriggerMethods(controller.methodSequences);
                } else if (controller.methodSequences.size() == 1 && MethodBehavior.getAutoTrigger(controller.methodBehaviors, controller.methodSequences.get(0).get(0)) != MethodBehavior.AutoTrigger.NEVER) {
                    // Auth with one configured method should be started.
                    selected = controller.methodSequences.get(0);
                }

                // A selection whose first method has a description is not started directly; it and
                // a null selection go to StateMethodSelection, which publishes the sequences.
                if (selected != null && selected.get(0).description == null) {
                    return process(activityProxy, liveData, selected);
                } else {
                    return new StateMethodSelection(controller).onRefreshCompleted(activityProxy, liveData);
                }

            case AUTO_ANY:
                selected = controller.selectAutoTriggerMethods(controller.methodSequences);

                // With nothing suitable to auto-start, AUTO_ANY ends as incomplete instead of
                // showing a chooser.
                if (selected == null || selected.get(0).description != null) {
                    return new StateIncomplete(controller).complete();
                }

                // In a transaction, confirmTransaction throws CANCELED unless the transaction text
                // was shown or had already been shown, so the method only runs after that.
                confirmTransaction(activityProxy, liveData);

                return process(activityProxy, liveData, selected);

            case AUTO_FIDO:
                selected = controller.findSingleMethodByType("FIDO Auth");

                // A null result means no FIDO Auth method was found, and the flow ends with
                // NO_MATCH.
                if (selected == null) {
                    throw new AppSDKException(ResultType.NO_MATCH, "No matching authenticator");
                }

                confirmTransaction(activityProxy, liveData);

                return process(activityProxy, liveData, selected);

            default:
                throw new IllegalStateException();
        }
    }

    @Override
    public IState refreshMethodList(ActivityProxy activityProxy, IAuthenticationLiveData liveData) {
        return (IState) refresh(activityProxy, liveData);
    }

    @Override
    public IState onError(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods, RuntimeException re) {
        return (IState) error(activityProxy, liveData, methods, re);
    }

    public IFlow error(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> methods, RuntimeException re) {

        // Failures from refresh carry no methods, so the pending choice stands in for them.
        if (methods == null) {
            methods = controller.pendingMethods;
        }

        AppSDKException ase = null;

        // Only an AppSDKException gets operationType and, in a transaction, transactionID merged
        // into its additional data; any other RuntimeException leaves ase null, and null is what
        // notifyFailure then receives.
        if (re instanceof AppSDKException) {
            ase = (AppSDKException) re;
            JsonObject additionalData = ase.getAdditionalData();
            if (additionalData == null) {
                additionalData = new JsonObject();
            }
            additionalData.addProperty("operationType", IMethodUI.OperationType.AUTHENTICATION.name());
            if (controller.transactionId != null) {
                additionalData.addProperty("transactionID", controller.transactionId);
            }
            ase.setAdditionalData(additionalData);
        }

        controller.notifyFailure(activityProxy.getApplicationContext(), ase);

        switch (controller.autoStart) {
            case AUTO_ANY:
                // AUTO_ANY resolves as incomplete only with sequences present, methods known when
                // in a transaction, a non-recoverable error, more than one sequence, and not
                // USER_NOT_RESPONSIVE while a choice is pending. Example: two sequences, no
                // transaction and a non-recoverable error from a run method give StateIncomplete;
                // with one sequence the same error finishes with the exception.
                if (controller.methodSequences != null && !controller.methodSequences.isEmpty()) {
                    if (controller.transactionId == null || methods != null) {
                        if (!controller.isRecoverableError(ase) && (methods != null || controller.pendingMethods != null)) {
                            ResultType resultType = (ase != null) ? ase.getResultType() : null;
                            if (controller.methodSequences.size() != 1) {
                                if ((controller.pendingMethods == null) || !ResultType.USER_NOT_RESPONSIVE.equals(resultType)) {
                                    return new StateIncomplete(controller).complete();
                                }
                            }
                        }
                    }
                }
                break;

            case SIGN_IN:
                // SIGN_IN reports the failure against the methods, then returns to method
                // selection if sequences remain, or else restarts from StateStart.
                if (methods != null) {
                    controller.reportError(activityProxy.getApplicationContext(), liveData, methods, re);
                }

                if (controller.methodSequences != null && !controller.methodSequences.isEmpty()) {
                    return new StateMethodSelection(controller).refresh(activityProxy, liveData);
                }

                return ((IFlow) new StateStart(controller).init(activityProxy)).refresh(activityProxy, liveData);

            default:
        }
        // AUTO_ANY cases that fail the checks above and every other mode end with the exception.
        return new StateComplete(controller).finish(re);
    }

    /**
     * Shows the transaction text once per transaction. The text is read from the options JSON in
     * extensionParams, Base64 URL-safe encoded without padding or wrapping, and opened as
     * text/plain. A SUCCESS outcome records the showTransaction extension as false in
     * extensionParams, so later calls return early.
     */
    private void confirmTransaction(ActivityProxy activityProxy, IAuthenticationLiveData liveData) {
        // Transaction
        if (controller.transactionId == null) {
            return;
        }

        activityProxy.getApplicationContext();

        ExtensionList extensions = new ExtensionList();
        
        if (controller.extensionParams.containsKey("extensions")) {
            extensions = new ExtensionList(JsonParser.parseString(controller.extensionParams.get("extensions")).getAsJsonArray());

            Extension showTransaction = extensions.getExtension("dorrotro.showTransaction");
            // An existing showTransaction entry of "false" means the text was already confirmed.
            if (showTransaction != null && showTransaction.data.equals("false")) {
                return;
            }

            // The old entry is removed so the entry added after confirmation replaces it instead
            // of duplicating it.
            extensions.removeExtension("dorrotro.showTransaction");
        }

        // Any RuntimeException here (missing options or transactionText, bad JSON, UI failure) is
        // dropped and, like a non-SUCCESS outcome, ends in CANCELED.
        try {
            String transactionText = JsonParser.parseString(controller.extensionParams.get("options")).getAsJsonObject().get("transactionText").getAsString();
            String b64Text = Base64.encodeToString(transactionText.getBytes(), Base64.URL_SAFE|Base64.NO_WRAP|Base64.NO_PADDING);

            Outcome res = TransactionUIFactory.getInstance().createTransactionUIInstance()
                    .openUI(activityProxy, b64Text, "text/plain", null);
            if (Outcome.SUCCESS.equals(res)) {
                extensions.addExtension("dorrotro.showTransaction", "false", false);
                controller.extensionParams.put("extensions", new Gson().toJson(extensions.getExtensions()));
                return;
            }
        } catch (RuntimeException re) {
        }

        throw new AppSDKException(ResultType.CANCELED);
    }

    private void reportFailures(ActivityProxy activityProxy, IAuthenticationLiveData liveData, List<AdaptiveMethod> adaptiveMethods) {
        // Report an error event for each failed method
        if (adaptiveMethods != null && !adaptiveMethods.isEmpty()) {
            for (AdaptiveMethod method : adaptiveMethods) {
                // errorCode is parsed as a decimal integer and mapped to a status, then to a
                // ResultType. A NumberFormatException escapes to the catch in refresh.
                AdaptiveStatus adaptiveStatus = AdaptiveStatus.fromErrorCode(Integer.parseInt(method.errorCode));
                ResultType resultType = AdaptiveErrorInfoHelper.adaptiveStatus2ResultType(adaptiveStatus);
                ResultType _resultType = resultType;
                controller.reportError(activityProxy.getApplicationContext(), liveData, MethodMapper.map(method), new AppSDKException(_resultType));
            }
        }
    }
}
