/*
 * Drives the suggest-registration flow against an AdaptiveJob and reports its outcome through a
 * Promise created by enable(). The public entry points hand their work to an EventQueue, and the
 * queued wrappers turn any RuntimeException into reportFailure. A user answer leads to
 * refreshMethods, which reads the job's state: success resolves the promise, an incomplete job
 * publishes method lists or asks permission through ISuggestRegistrationLiveData, and any other
 * status fails. Whichever path finishes first takes the promise, so later outcomes are ignored
 * until enable() makes a new one.
 */
package com.dorrotro.android.client.appsdk.adaptive.suggest;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveCore;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveErrorInfoHelper;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveJob;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveResult;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveStatus;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveUI;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.OperationResultListener;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.EventQueue;
import com.dorrotro.android.client.utils.ExceptionEncoder;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Promise;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SuggestRegistrationController {
    
    /**
     * SUGGEST_UNKNOWN means no answer yet; handleAnswer first checks the stored never-ask choice
     * and otherwise continues as for YES.
     */
    public enum SuggestRegisterStatus {
        SUGGEST_UNKNOWN,
        SUGGEST_YES,
        SUGGEST_NO,
        SUGGEST_NEVER_ASK
    }

    private final AppSdkPlusConfig config;
    AdaptiveJob job;
    SessionData sessionData;

    /**
     * Null once an outcome has been delivered; enable() installs a new one.
     */
    private Promise promise = new Promise();

    /**
     * Methods the user picked while the job was missing or expired; they are matched against the
     * fresh job's lists and then registered there.
     */
    private List<AdaptiveMethod> pendingMethods = null;
    /**
     * compareAndSet lets askPermission be posted at most once per controller, however many
     * refreshes follow.
     */
    private final AtomicBoolean permissionRequested = new AtomicBoolean(false);
    /**
     * Set from the job's latest action; while true, failures are tagged with SuggestionStatus
     * ENFORCE.
     */
    private boolean enforceRegistration = false;
    private final EventQueue eventQueue = new EventQueue();
    final HashMap<String, String> extras;

    public SuggestRegistrationController(SessionData sessionData, AppSdkPlusConfig configIn
            , HashMap<String, String> extras) {
        this.sessionData = sessionData;
        this.config = configIn;
        // The entries are copied into a private map, so later changes to the caller's map do not
        // reach the controller, and a null argument leaves it empty.
        this.extras = new HashMap<>();
        if (extras != null) {
            this.extras.putAll(extras);
        }
    }

    public Promise enable() {
        // A still-pending promise is only logged and replaced; only the returned one receives the
        // outcome.
        if (takePromise() != null) {
            Logger.i("SuggestRegistrationController", "Previous promise will be replaced");
        }
        promise = new Promise();
        return promise;
    }

    private Promise takePromise() {
        Promise result = promise;
        promise = null;
        return result;
    }

    /**
     * Does nothing if the outcome was already delivered. Otherwise the code defaults to FAILURE;
     * an AppSDKException supplies its own code, gets the ADAPTIVE_ENGINE subsystem if it has none,
     * and is tagged ENFORCE while registration is enforced. The UI is told,
     * OperationResultListener hears of it only once the job has left its initial state, and the
     * promise is rejected with the original exception.
     */
    public void reportFailure(Context context, ISuggestRegistrationLiveData liveData, RuntimeException exception) {
        AppSDKException sdkException = null;
        Promise finalPromise = takePromise();
        if (finalPromise == null) {
            return;
        }
        ResultType resultCode = ResultType.FAILURE;
        if (exception instanceof AppSDKException) {
            sdkException = (AppSDKException) exception;
            resultCode = sdkException.getResultType();
            if (sdkException.getSubSystem() == null) {
                sdkException.setSubSystem(AppSDKException.SubSystem.ADAPTIVE_ENGINE);
            }
            if (enforceRegistration) {
                addSuggestionStatus(sdkException, "ENFORCE");
            }
        }
        liveData.onOperationCompleted( resultCode, resultCode.getRegErrorMessage(context));
        if (job != null && !job.isInitialState()) {
            OperationResultListener.getInstance(context).onFailure(OperationResultListener.ListenerOperationType.AUTH, exception, extras);
        }
        finalPromise.reject(exception);
    }


    /**
     * Merges into any existing additional data instead of replacing it, so other keys survive; the
     * same exception object is returned for chaining.
     */
    private AppSDKException addSuggestionStatus(AppSDKException sdkException, String status) {
        JsonObject data = sdkException.getAdditionalData();
        if (data == null) {
            data = new JsonObject();
        }
        data.addProperty("SuggestionStatus", status);
        sdkException.setAdditionalData(data);
        return sdkException;

    }

    public void processAnswer(Activity activity, SuggestRegisterStatus status, ISuggestRegistrationLiveData liveData) {
        processAnswer(ActivityProxy.createFromActivity(activity), status, liveData);
    }

    public void processAnswer(ActivityProxy context, SuggestRegisterStatus status, ISuggestRegistrationLiveData liveData) {
        // Any RuntimeException the queued work throws is turned into a failure by
        // handleAnswerSafely.
        eventQueue.triggerEvent(context, () -> handleAnswerSafely(context, liveData, status));
    }

    private void handleAnswerSafely(ActivityProxy context, ISuggestRegistrationLiveData liveData, SuggestRegisterStatus status) {
        try {
            handleAnswer(context, liveData, status);
        } catch (RuntimeException e) {
            reportFailure(context.getApplicationContext(), liveData, e);
        }
    }

    public void handleAnswer(ActivityProxy activity, ISuggestRegistrationLiveData liveData, SuggestRegisterStatus status) {
        SuggestPlatformAuthenticator spa = new SuggestPlatformAuthenticator(activity.getApplicationContext());
        // Cases fall through: NEVER_ASK stores the choice, then fails like NO with a CANCELED
        // error tagged ASKED. UNKNOWN fails tagged NOT_ASKED if never-ask was stored before;
        // otherwise it continues like YES and refreshes the method list.
        switch (status) {
            case SUGGEST_NEVER_ASK:
                spa.setNeverAskAgain();
            case SUGGEST_NO:
                reportFailure(activity.getApplicationContext(), liveData,
                        addSuggestionStatus(new AppSDKException(ResultType.CANCELED), "ASKED"));
                break;
            case SUGGEST_UNKNOWN:
                if (spa.isNeverAskChosen()) {
                    reportFailure(activity.getApplicationContext(), liveData,
                            addSuggestionStatus(new AppSDKException(ResultType.CANCELED), "NOT_ASKED"));
                    return;
                }
            case SUGGEST_YES:
                refreshMethods(activity, liveData);
                break;
        }
    }

    public void doRegister(Activity activity, ISuggestRegistrationLiveData liveData, List<AdaptiveMethod> methods) {
        doRegister(ActivityProxy.createFromActivity(activity), liveData, methods);
    }

    public void doRegister(ActivityProxy context, ISuggestRegistrationLiveData liveData, List<AdaptiveMethod> methods) {
        eventQueue.triggerEvent(context, () -> registerMethodsSafely(context, liveData, methods));
    }

    private void registerMethodsSafely(ActivityProxy context, ISuggestRegistrationLiveData liveData, List methods) {
        try {
            registerMethods(context, liveData, methods);
        } catch (RuntimeException e) {
            reportFailure(context.getApplicationContext(), liveData, e);
        }
    }

    public void registerMethods(ActivityProxy context, ISuggestRegistrationLiveData liveData, List<AdaptiveMethod> methods) {
        // With no job or an expired one, the selection is parked, a new registration job is
        // started, and the refresh re-matches it; handleMethodsToVerify then calls back into this
        // method.
        if (job == null || job.isExpired(context.getApplicationContext())) {
            pendingMethods = methods;
            Context app = context.getApplicationContext();
            job = new AdaptiveCore(app, config).startRegister(sessionData);
            refreshMethods(context, liveData);
            return;
        }
        try {
            // Only the first method's type picks the path: out-of-band QR registration, FIDO
            // registration of that one method, or the whole list given to processMethod. An empty
            // list throws IndexOutOfBoundsException here.
            switch (methods.get(0).type) {
                case "FIDO OOB Auth":
                    new AdaptiveUI(config).registerQr(sessionData, context, extras);
                    break;
                case "FIDO Auth":
                    job.processFidoReg(context, methods.get(0), extras);
                    break;
                default:
                    job.processMethod(context, methods, extras);
            }
            // After each registration step the job is read again, which either completes the
            // promise or publishes the next lists.
            refreshMethods(context, liveData);
        } catch (AppSDKException e) {
            Logger.e("SuggestRegistrationController", "Authentication failed", e);
            ExceptionEncoder.addExceptionExtension(e.getAdditionalData(), e);
            reportFailure(context.getApplicationContext(), liveData, e);
        }
    }

    public void onRefresh(Activity activity, ISuggestRegistrationLiveData liveData) {
        onRefresh(ActivityProxy.createFromActivity(activity), liveData);
    }

    public void onRefresh(ActivityProxy context, ISuggestRegistrationLiveData liveData) {
        eventQueue.triggerEvent(context, () -> refreshMethodsSafely(context, liveData));
    }

    private void refreshMethodsSafely(ActivityProxy context, ISuggestRegistrationLiveData liveData) {
        try {
            refreshMethods(context, liveData);
        } catch (RuntimeException e) {
            reportFailure(context.getApplicationContext(), liveData, e);
        }
    }

    /**
     * Builds an app-context ActivityProxy just for queuing; both cancel paths end in
     * reportFailure, so a cancel after the outcome has no effect.
     */
    public void onCancel(Context context, ISuggestRegistrationLiveData liveData, RuntimeException exception) {
        eventQueue.triggerEvent(ActivityProxy.createFromAppContext(context, false)
                , () -> cancelWithContext(context, liveData, exception));
    }

    private void cancelWithContext(Context context, ISuggestRegistrationLiveData liveData, RuntimeException exception) {
        reportFailure(context, liveData, exception);
    }

    public void onCancel(ActivityProxy context, ISuggestRegistrationLiveData liveData, RuntimeException exception) {
        eventQueue.triggerEvent(context, () -> cancelWithProxy(context, liveData, exception));
    }

    private void cancelWithProxy(ActivityProxy context, ISuggestRegistrationLiveData liveData, RuntimeException exception) {
        reportFailure(context.getApplicationContext(), liveData, exception);
    }

    public void refreshMethods(ActivityProxy context, ISuggestRegistrationLiveData liveData) {
        Context app = context.getApplicationContext();
        if (job == null) {
            job = new AdaptiveCore(app, config).startRegister(sessionData);
        }
        try {
            AdaptiveJob.MethodsToVerify methodsToVerify = job.getMethods(context, extras);
            // A non-null method set is judged by the job's status: SUCCESS completes, INCOMPLETE
            // shows or registers methods, and any other status is thrown as a failure.
            if (methodsToVerify != null) {
                AdaptiveStatus status = job.getResult().status;
                switch (status) {
                    case SUCCESS:
                        methodsToVerify = null;
                        Promise donePromise = takePromise();
                        // Null means another path already delivered the outcome, so the UI and the
                        // promise are left alone.
                        if (donePromise != null) {
                            liveData.onOperationCompleted(ResultType.SUCCESS, null);
                            donePromise.resolve(job.getResult());
                        }
                        break;
                    case INCOMPLETE:
                        handleMethodsToVerify(context, liveData, methodsToVerify);
                        break;
                    default:
                        throw AdaptiveErrorInfoHelper.getAppSDKException(status, app);
                }
            } else {
                // No methods left means the job is finished, and its result is delivered the same
                // way as on SUCCESS.
                AdaptiveResult adaptiveResult = job.getResult();
                Promise finalPromise = takePromise();
                if (finalPromise != null) {
                    liveData.onOperationCompleted(ResultType.SUCCESS, null);
                    finalPromise.resolve(adaptiveResult);
                }
            }
        } catch (AppSDKException e) {
            Logger.e("SuggestRegistrationController", "Refreshing the list of methods failed", e);
            reportFailure(context.getApplicationContext(), liveData, e);
        }
    }

    public void handleMethodsToVerify(ActivityProxy context, ISuggestRegistrationLiveData liveData, AdaptiveJob.MethodsToVerify methodsToVerify) {
        // Recomputed on every refresh, so ENFORCE tagging follows the latest action only.
        enforceRegistration = "ENFORCE_REGISTRATION".equals(methodsToVerify.action);
        List<List<AdaptiveMethod>> methodsLists = methodsToVerify.methodsList;
        // Null or empty lists are passed on as they are with SUCCESS, and nothing more is done.
        if (methodsLists == null || methodsLists.size() == 0) {
            liveData.setMethods(methodsToVerify.methodsList, ResultType.SUCCESS, null);
            return;
        }
        // A parked selection must match an offered list in size and, pair by pair, in
        // isSameTypeName. For example, pending [A,B] matches a list of the same two types but not
        // [A] or [B,A]. The first match is registered against the new job; if none matches, a
        // FAILURE is thrown.
        if (pendingMethods != null) {
            boolean found = false;
            for (List<AdaptiveMethod> methods : methodsToVerify.methodsList) {
                if (pendingMethods.size() == methods.size()) {
                    found = true;
                    for (int i = 0; i < pendingMethods.size(); ++i) {
                        if (!pendingMethods.get(i).isSameTypeName(methods.get(i))) {
                            found = false;
                            break;
                        }
                    }
                    if (found) {
                        pendingMethods = null;
                        registerMethods(context, liveData, methods);
                        break;
                    }
                }
            }
            if (!found) {
                throw new AppSDKException(ResultType.FAILURE, "Selected method no longer available");
            }
            return;
        }

        String ar = extras.get("autoReg");
        // Without autoReg, or with "false" in any case, the first incomplete refresh asks
        // permission, passing the enforcement flag. Later refreshes, or any other autoReg value
        // such as "TRUE", publish the lists directly.
        if ((ar == null || "false".equalsIgnoreCase(ar)) && permissionRequested.compareAndSet(false, true)) {
            liveData.askPermission(enforceRegistration);
        } else {
            liveData.setMethods(methodsToVerify.methodsList, ResultType.SUCCESS, null);
        }
    }

    /**
     * Only jobs created afterwards use the new session; an existing job is kept.
     */
    public void setSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }
}
