/*
 * Runs an adaptive-authentication flow as a state machine. Public entry points wrap an Activity in
 * an ActivityProxy and hand a lambda to eventQueue. The lambda calls an apply method, which
 * replaces `state` with the next IState that the current state returns and sends any
 * RuntimeException to that state's onError. enable must run first: it creates resultPromise,
 * records autoStart and sets the initial state, and the apply methods dereference `state` without
 * a null check. fetchMethods and processMethodList create or renew adaptiveJob from sessionData
 * and transactionId, and they send extensionParams with each request. sessionData can be replaced
 * from outside through the SessionDataListener registered in the constructor.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ExtensionList;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveCore;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveJob;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveStatus;
import com.dorrotro.android.client.appsdk.adaptive.MethodBehavior;
import com.dorrotro.android.client.appsdk.adaptive.MethodUIFactory;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.IOperationResultListener;
import com.dorrotro.android.client.appsdk_plus.OperationResultListener;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.metrics.Tabulator;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.EventQueue;
import com.dorrotro.android.client.utils.Logger;
import com.dorrotro.android.client.utils.Promise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuthenticationController {
    public enum OobState {
        ALWAYS,
        CONDITIONALLY,
        NEVER,
    }
    /**
     * isAutoStartRequested counts AUTO_CHECK, AUTO_FIDO and AUTO_ANY as requests; AUTO_NONE and
     * SIGN_IN are not.
     */
    public enum AutoStart {
        AUTO_NONE,
        AUTO_FIDO,
        AUTO_ANY,
        AUTO_CHECK,
        SIGN_IN,
    }

    /**
     * Wraps the Tabulator timer named "adaptiveAuthTime" so that each start, end and update call
     * runs on the main thread, whichever thread asks for it.
     */
    public static class Metrics {
        /**
         * Already on the main looper the runnable runs at once; from any other thread it is
         * posted, so the caller returns before the timer call happens.
         */
        private static void runOnMainThread(Runnable runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }
        private static void doStartTimer() {
            Tabulator _tb = Tabulator.getInstance();
            _tb.startTimer("adaptiveAuthTime");
        }

        private static void doEndTimer() {
            Tabulator _tb = Tabulator.getInstance();
            _tb.endTimer("adaptiveAuthTime");
        }

        public static void startAuthTimer() {
            runOnMainThread(Metrics::doStartTimer);
        }
        public static void endAuthTimer() {
            runOnMainThread(Metrics::doEndTimer);
        }
        private static void doUpdateMetricTime(Context activityContext) {
            Tabulator _tb = Tabulator.getInstance();
            _tb.updateMetricTime(activityContext, "adaptiveAuthTime");
        }

        public static void updateMetricTimeAsync(Context activityContext) {
            runOnMainThread(() -> doUpdateMetricTime(activityContext));
        }
    }

    /**
     * The default methods throw IllegalStateException, so an implementation overrides only the
     * transitions it supports.
     */
    public interface IFlow {
        default IFlow onRefreshCompleted(ActivityProxy proxy, IAuthenticationLiveData live) { throw new IllegalStateException(); }

        default IFlow refresh(ActivityProxy proxy, IAuthenticationLiveData live) { throw new IllegalStateException(); }
    }

    /**
     * Each transition returns the state that the controller stores next. A transition a state does
     * not override throws IllegalStateException, which the apply methods catch as a
     * RuntimeException and pass to onError on the same state.
     */
    public interface IState {
        default IState init(ActivityProxy proxy) { throw new IllegalStateException(); }

        default IState onError(ActivityProxy proxy, IAuthenticationLiveData live, List<AdaptiveMethod> methodList, RuntimeException ex) {
            throw new IllegalStateException();
        }

        default IState processMethod(ActivityProxy proxy, IAuthenticationLiveData live, List<AdaptiveMethod> methodList) {
            throw new IllegalStateException();
        }

        default IState startAuthentication(
                ActivityProxy proxy,
                IAuthenticationLiveData live,
                String userName,
                HashMap<String, String> secondaryParams
        ) {
            throw new IllegalStateException();
        }

        default IState refreshMethodList(ActivityProxy proxy, IAuthenticationLiveData live) {
            throw new IllegalStateException();
        }
    }

    final AppSdkPlusConfig config;
    final List<MethodBehavior> methodBehaviors;
    IState state;

    /**
     * Copied from the constructor argument and sent with every getMethods and processMethod call.
     * startTransaction rewrites its "extensions" entry and merges extra keys into it, and the
     * secondaryTid overload of doAuthenticate adds "userName".
     */
    final HashMap<String, String> extensionParams = new HashMap<>();
    final HashMap<String, String> secondaryParams = new HashMap<>();
    final HashMap<String, String> signUpParams = new HashMap<>();
    AutoStart autoStart = AutoStart.AUTO_NONE;
    /**
     * Replaced on each enable. SignUpTask resolves or rejects whichever promise is stored here
     * when it finishes.
     */
    Promise resultPromise = new Promise();
    /**
     * Holds the method list that processMethodList received while it had to start a new job
     * instead of processing.
     */
    List<AdaptiveMethod> pendingMethods = null;
    final EventQueue eventQueue = new EventQueue();

    SessionData sessionData;
    AdaptiveJob adaptiveJob;


    String transactionId;

    /**
     * Set by fetchMethods, and null when the job returned no methods to verify; onRefreshPasskey
     * reads it.
     */
    List<List<AdaptiveMethod>> methodSequences;

    public AuthenticationController(
            SessionData sessionData,
            AppSdkPlusConfig config,
            String transactionId,
            HashMap<String, String> extensionParams,
            HashMap<String, String> secondaryParams,
            HashMap<String, String> signUpParams
    ) {
        // A null sessionData becomes an empty SessionData, so later code can rely on a non-null
        // value until setSessionData or the secondaryTid overload replaces it.
        this.sessionData = sessionData == null ? new SessionData() : sessionData;
        this.config = config;
        this.transactionId = transactionId;

        // putAll copies the entries, so later changes to the caller's maps do not reach this
        // controller; a null map leaves the field empty.
        if (extensionParams != null) {
            this.extensionParams.putAll(extensionParams);
        }

        if (secondaryParams != null) {
            this.secondaryParams.putAll(secondaryParams);
        }

        if (signUpParams != null) {
            this.signUpParams.putAll(signUpParams);
        }

        methodBehaviors = createDefaultBehaviors();

        // Registers a listener that swaps this controller's sessionData whenever
        // OperationResultListener reports an update.
        OperationResultListener.addInstance(new SessionDataListener());
    }

    @NonNull
    public List<MethodBehavior> createDefaultBehaviors() {
        ArrayList<MethodBehavior> list = new ArrayList<>();
        list.add(new MethodBehavior("External Auth", null, MethodBehavior.AutoTrigger.NEVER));
        list.add(new MethodBehavior("FIDO Auth", null, MethodBehavior.AutoTrigger.ALWAYS));
        return list;
    }

    @Nullable
    public List<AdaptiveMethod> findSingleMethodByType(String methodType) {
        List<AdaptiveMethod> methods = null;
        for (List<AdaptiveMethod> adaptiveMethods : adaptiveJob.getCurrentAuthSequences()) {
            if (adaptiveMethods.size() != 1 || !methodType.equals(adaptiveMethods.get(0).type)) {
                continue;
            }
            if (methods == null) {
                methods = adaptiveMethods;
            } else if (!methods.get(0).name.equals(adaptiveMethods.get(0).name)) {
                return null; // the list contains the same type of 2 or more different methods.
            }
        }
        return methods;
    }

    @Nullable
    public List<AdaptiveMethod> selectAutoTriggerMethods(@NonNull List<List<AdaptiveMethod>> methodList) {
        // check if there is no need to show chooser, skip to process the methods that marked to always auto trigger
        if (methodList.size() == 1) {
            if (MethodBehavior.getAutoTrigger(methodBehaviors, methodList.get(0).get(0)) != MethodBehavior.AutoTrigger.NEVER) {
                return methodList.get(0);
            }
        } else {
            for (List<AdaptiveMethod> line : methodList) {
                if (MethodBehavior.getAutoTrigger(methodBehaviors, line.get(0)) == MethodBehavior.AutoTrigger.ALWAYS) {
                    return line;
                }
            }
        }

        return null;
    }

    /**
     * @param ui           UI interface
     * @param live         LiveData which is connected to UI
     * @param methodList   list of methods
     * @param secondaryTid user name stored into new session data, if not null
     */
    public void doAuthenticate(
            Activity ui,
            IAuthenticationLiveData live,
            List<AdaptiveMethod> methodList,
            String secondaryTid
    ) {
        doAuthenticate(ActivityProxy.createFromActivity(ui), live, methodList, secondaryTid);
    }

    @Deprecated
    public void cancel(Activity ui) {
        onCancel(ui, null);
    }

    public AuthenticationController init(Activity ui) {
        // do nothing
        return this;
    }

    public void doAuthenticate(
            Activity ui,
            IAuthenticationLiveData live,
            List<AdaptiveMethod> methodList
    ) {
        doAuthenticate(ActivityProxy.createFromActivity(ui), live, methodList);
    }

    public void doSignUp(Activity ui, IAuthenticationLiveData live) {
        doSignUp(ActivityProxy.createFromActivity(ui), live);
    }

    /**
     * Runs outside eventQueue and leaves `state` untouched; the outcome reaches the caller only
     * through resultPromise.
     */
    public void doSignUp(ActivityProxy proxy, IAuthenticationLiveData live) {
        SignUpTask task = new SignUpTask(proxy, this);
        task.execute();
    }

    public Promise enable(Activity activity, AutoStart autoStart) {
        return enable(ActivityProxy.createFromActivity(activity), autoStart);
    }

    /**
     * The local copy makes sure the caller gets the promise created by this call, even if a later
     * enable replaces the field first. The earlier promise is dropped without being settled here,
     * and the initial state is set only when eventQueue runs the lambda.
     */
    public Promise enable(ActivityProxy proxy, AutoStart autoStart) {
        if (resultPromise != null) {
            Logger.i("AuthenticationController", "Previous promise will be replaced");
        }

        Promise promise = resultPromise = new Promise();
        this.autoStart = autoStart;
        eventQueue.triggerEvent(proxy, () -> initState(proxy));

        return promise;
    }

    /**
     * If StateStart.init throws, the existing state's onError handles the error. On the first
     * enable there is no state yet, so StateComplete.notifyFailure supplies the state instead.
     */
    private void initState(ActivityProxy proxy) {
        try {
            state = new StateStart(this).init(proxy);
        } catch (RuntimeException ex) {
            state = state != null ? state.onError(proxy, null, null, ex)
                    : (IState) new StateComplete(this).notifyFailure(ex);
        }
    }

    public void onCancel(Activity ui, IAuthenticationLiveData live) {
        onCancel(ActivityProxy.createFromActivity(ui), live);
    }

    public void onCancel(ActivityProxy proxy, IAuthenticationLiveData live) {
        final AuthenticationController controller = this;
        eventQueue.triggerEvent(proxy, () -> controller.applyCancel(proxy, live));
    }

    public void onRefresh(Activity ui, IAuthenticationLiveData live) {
        onRefresh(ActivityProxy.createFromActivity(ui), live);
    }

    public void onRefresh(ActivityProxy proxy, IAuthenticationLiveData live) {
        final AuthenticationController controller = this;
        eventQueue.triggerEvent(proxy, () -> controller.applyRefreshMethodList(proxy, live));
    }

    public void startAuthentication(
            Activity ui,
            String userName,
            IAuthenticationLiveData live,
            HashMap<String, String> secondaryParams
    ) {
        startAuthentication(ActivityProxy.createFromActivity(ui), userName, live, secondaryParams);
    }

    /**
     * The user name is checked on the caller's thread, so an IllegalArgumentException is thrown
     * before anything is queued.
     */
    public void startAuthentication(
            final ActivityProxy proxy,
            final String userName,
            final IAuthenticationLiveData live,
            HashMap<String, String> secondaryParams
    ) {
        if (userName == null || userName.isEmpty()) {
            throw new IllegalArgumentException("UserName is not provided");
        }
        final AuthenticationController controller = this;
        eventQueue.triggerEvent(proxy, () -> controller.applyStartAuthentication(proxy, live, userName, secondaryParams));
    }

    public void startTransaction(
            Activity ui,
            String tid,
            IAuthenticationLiveData live,
            HashMap<String, String> secondaryParams
    ) {
        startTransaction(ActivityProxy.createFromActivity(ui), tid, live, secondaryParams);
    }

    public void startTransaction(
            ActivityProxy proxy,
            String tid,
            IAuthenticationLiveData live,
            HashMap<String, String> secondaryParams
    ) {
        // The new id takes effect only when fetchMethods or processMethodList next creates an
        // AdaptiveJob.
        this.transactionId = tid;
        // Drops the dorrotro.showTransaction extension and re-serializes the rest into "extensions".
        // The extensions value must parse as a JSON array, otherwise parsing throws here.
        if (extensionParams.containsKey("extensions")) {
            JsonArray array = JsonParser.parseString(extensionParams.get("extensions")).getAsJsonArray();
            ExtensionList listParsed = new ExtensionList(array);
            if (listParsed.getExtension("dorrotro.showTransaction") != null) {
                listParsed.removeExtension("dorrotro.showTransaction");
            }
            extensionParams.put("extensions", new Gson().toJson(listParsed.getExtensions()));
        }
        // Here the secondaryParams parameter is merged into extensionParams, not into the
        // secondaryParams field.
        if (secondaryParams != null) {
            this.extensionParams.putAll(secondaryParams);
        }
        // A null method list hands the choice of method to the current state's processMethod.
        doAuthenticate(proxy, live, null);
    }

    public void doAuthenticate(
            ActivityProxy proxy,
            IAuthenticationLiveData live,
            List<AdaptiveMethod> methodList
    ) {
        final AuthenticationController controller = this;
        eventQueue.triggerEvent(proxy, () -> controller.applyProcessMethod(proxy, live, methodList));
    }

    public void doAuthenticate(
            ActivityProxy proxy,
            IAuthenticationLiveData live,
            List<AdaptiveMethod> methodList,
            String secondaryTid
    ) {
        // Runs on the caller's thread before queueing. It replaces sessionData with a new one that
        // holds only "userName", copies the same name into extensionParams and pushes the session
        // to adaptiveJob, which therefore must already exist.
        if (secondaryTid != null) {
            sessionData = null; // make SessionData
            sessionData = new SessionData();
            sessionData.put("userName", secondaryTid);
            extensionParams.put("userName", secondaryTid);
            adaptiveJob.updateSessionData(sessionData); // update SessionData for AdaptiveJob
        }

        doAuthenticate(proxy, live, methodList);
    }

    /**
     * If onError itself throws, the exception escapes from the queued event and `state` keeps its
     * old value.
     */
    private void applyProcessMethod(
            ActivityProxy proxy,
            IAuthenticationLiveData live,
            List methodList
    ) {
        try {
            state = state.processMethod(proxy, live, methodList);
        } catch (RuntimeException ex) {
            state = state.onError(proxy, live, methodList, ex);
        }
    }

    private void applyStartAuthentication(
            ActivityProxy proxy,
            IAuthenticationLiveData live,
            String userName,
            HashMap<String, String> secondaryParams
    ) {
        try {
            state = state.startAuthentication(proxy, live, userName, secondaryParams);
        } catch (RuntimeException ex) {
            state = state.onError(proxy, live, null, ex);
        }
    }

    private void applyRefreshMethodList(ActivityProxy proxy, IAuthenticationLiveData live) {
        try {
            state = state.refreshMethodList(proxy, live);
        } catch (RuntimeException ex) {
            state = state.onError(proxy, live, null, ex);
        }
    }

    private void applyCancel(ActivityProxy proxy, IAuthenticationLiveData live) {
        try {
            // With no UI (live is null) the cancel is SYSTEM_CANCELED, which isRecoverableError
            // treats as recoverable. With a UI it is CANCELED, which reportError does not display.
            RuntimeException e = new AppSDKException(live == null ? ResultType.SYSTEM_CANCELED : ResultType.CANCELED);
            state = state.onError(proxy, live, null, e);// update live
        } catch (RuntimeException ex) {
            // If the first onError throws, the same state's onError is called again with that
            // second exception.
            state = state.onError(proxy, live, null, ex);
        }
    }

    public boolean isAutoStartRequested() {
        return AutoStart.AUTO_CHECK.equals(autoStart)
                || AutoStart.AUTO_FIDO.equals(autoStart)
                || AutoStart.AUTO_ANY.equals(autoStart);
    }

    /**
     * Starts a new job when there is none, or when the current one is expired or finalized. It
     * stores the sequences the job offers and returns the status of the job's current result.
     */
    public AdaptiveStatus fetchMethods(ActivityProxy proxy) {
        if (adaptiveJob == null ||
                adaptiveJob.isExpired(proxy.getApplicationContext()) ||
                adaptiveJob.isFinalized()) {
            AdaptiveCore adaptiveCore = new AdaptiveCore(proxy.getApplicationContext(), config);
            adaptiveJob = adaptiveCore.startAuthenticate(sessionData, transactionId);
        }

        AdaptiveJob.MethodsToVerify methodsToVerify = adaptiveJob.getMethods(proxy, extensionParams);
        methodSequences = methodsToVerify == null ? null : methodsToVerify.methodsList;
        return adaptiveJob.getResult().status;
    }

    public AdaptiveStatus processMethodList(
            ActivityProxy proxy,
            List methodList
    ) {
        // Unlike fetchMethods, this does not check isFinalized. A missing or expired job is
        // replaced, the methods are parked in pendingMethods, and null tells the caller that
        // nothing was processed yet.
        if (adaptiveJob == null ||
                adaptiveJob.isExpired(proxy.getApplicationContext())
        ) {
            pendingMethods = methodList;
            AdaptiveCore core = new AdaptiveCore(proxy.getApplicationContext(), config);
            adaptiveJob = core.startAuthenticate(sessionData, transactionId);

            return null;
        }

        // The timer starts just before the method is processed.
        Metrics.startAuthTimer();
        return adaptiveJob.processMethod(proxy, methodList, extensionParams).status;
    }

    /**
     * The final list is refilled in place, so existing holders of the reference see the change;
     * methods must not be null.
     */
    public void setMethodBehaviorList(List<MethodBehavior> methods) {
        methodBehaviors.clear();
        methodBehaviors.addAll(methods);
    }

    public class SessionDataListener implements IOperationResultListener {
        @Override
        public void onFailure(OperationResultListener.ListenerOperationType operationType, RuntimeException ex, HashMap<String, String> origParams) { }
        @Override
        public void onSessionDataUpdated(SessionData sd) {
            // Only the controller's field changes. An existing adaptiveJob keeps its session until
            // a new job is created.
            setSessionData(sd);
        }
        @Override
        public void onComplete(OperationResultListener.ListenerOperationType operationType, OperationData operationData, HashMap<String, String> origParams) { }
    }

    public void setSessionData(SessionData sd) {
        sessionData = sd;
    };

    @Deprecated
    public void onRefreshPasskey(Activity activity, IAuthenticationLiveData live) {
        // Starts an authentication for every known sequence whose first method is of type "FIDO
        // Auth", so more than one may start. With no sequences it falls back to a refresh.
        if (methodSequences != null) {
            for (List<AdaptiveMethod> sequence: methodSequences) {
                if ("FIDO Auth".equals(sequence.get(0).type)) {
                    doAuthenticate(activity, live, sequence);
                }
            }
        } else {
            onRefresh(activity, live);
        }
    }

    /**
     * Nothing is shown for non-SDK exceptions, for CANCELED, or for NO_MATCH from the adaptive
     * engine. If methodList is non-null the error goes to onOperationCompleted; otherwise
     * setMethods shows it with no methods.
     */
    public void reportError(Context context, IAuthenticationLiveData live, List<AdaptiveMethod> methodList, RuntimeException ex) {
        if (live == null) {
            return;
        }

        ResultType resultType = null;
        AppSDKException.SubSystem subSystem = null;
        if (ex instanceof AppSDKException) {
            AppSDKException et = (AppSDKException) ex;
            resultType = et.getResultType();
            subSystem = et.getSubSystem();
            if (subSystem == null) {
                // Tags the exception in place, so the exception carries ADAPTIVE_ENGINE from here
                // on.
                et.setSubSystem(AppSDKException.SubSystem.ADAPTIVE_ENGINE);
            }
        }

        if (resultType != null && !(resultType == ResultType.NO_MATCH && subSystem == AppSDKException.SubSystem.ADAPTIVE_ENGINE) && resultType != ResultType.CANCELED) {
            if (methodList != null) {
                live.onOperationCompleted(resultType, resultType.getAuthErrorMessage(context));
            } else {
                live.setMethods(null, MethodUIFactory.Operation.Auth, resultType, resultType.getAuthErrorMessage(context));
            }
        }
    }

    /**
     * Reports the failure to the shared listener as an AUTH operation, with extensionParams as the
     * original parameters.
     */
    public void notifyFailure(Context context, RuntimeException ex) {
        OperationResultListener
                .getInstance(context)
                .onFailure(OperationResultListener.ListenerOperationType.AUTH, ex, extensionParams);
    }

    /**
     * Returns true only for KEY_DISAPPEARED_PERMANENTLY, CONNECTION_ERROR and SYSTEM_CANCELED. Any
     * exception that is not an AppSDKException leaves resultType null, so it gives false.
     */
    public boolean isRecoverableError(RuntimeException ex) {
        ResultType resultType = null;
        if (ex instanceof AppSDKException) {
            AppSDKException sdkEx = (AppSDKException) ex;
            resultType = sdkEx.getResultType();
        }
        if (ResultType.KEY_DISAPPEARED_PERMANENTLY.equals(resultType)) {
            return true;
        }
        if (ResultType.CONNECTION_ERROR.equals(resultType)) {
            return true;
        }
        return ResultType.SYSTEM_CANCELED.equals(resultType);
    }
}
