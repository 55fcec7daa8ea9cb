// Stand-in for the adaptive sign-in core's job (com.dorrotro.android.client.appsdk.adaptive), with the
// server's policy: a user authenticates with [FIDO Auth] once FIDO is registered for them, or with
// [External Auth]; registration offers [FIDO Auth] until it is registered. A job is done (SUCCESS,
// no more methods) when its completed methods cover one offered sequence; a method that no
// sequence offers fails with NO_MATCH. A job expires after five minutes.
package com.dorrotro.android.client.appsdk.adaptive;

import android.content.Context;
import android.os.SystemClock;

import com.dorrotro.android.client.appsdk_plus.AppSDKPlus;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdaptiveJob {
    public static class MethodsToVerify {
        public String action;
        public List<List<AdaptiveMethod>> methodsList;
    }

    private static final long LIFETIME_MS = 5 * 60 * 1000;
    private static final Set<String> fidoUsers = ConcurrentHashMap.newKeySet();

    private final boolean registration;
    private final long started = SystemClock.elapsedRealtime();
    private final AdaptiveResult result = new AdaptiveResult();
    private final List<AdaptiveMethod> failedMethods = new ArrayList<>();
    private SessionData sessionData;

    AdaptiveJob(boolean registration, SessionData sessionData) {
        this.registration = registration;
        this.sessionData = sessionData == null ? new SessionData() : sessionData;
    }

    public String getUserName() {
        return sessionData.get("userName");
    }

    public void updateSessionData(SessionData sessionData) {
        this.sessionData = sessionData;
    }

    public boolean isExpired(Context context) {
        return SystemClock.elapsedRealtime() - started > LIFETIME_MS;
    }

    public boolean isFinalized() {
        return result.status != AdaptiveStatus.INCOMPLETE;
    }

    public boolean isInitialState() {
        return result.completedMethods.isEmpty() && failedMethods.isEmpty();
    }

    public AdaptiveResult getResult() {
        return result;
    }

    public List<List<AdaptiveMethod>> getCurrentAuthSequences() {
        List<List<AdaptiveMethod>> sequences = new ArrayList<>();
        boolean fido = fidoUsers.contains(String.valueOf(getUserName()));
        if (registration ? !fido : fido) {
            sequences.add(Collections.singletonList(new AdaptiveMethod("FIDO Auth", "FIDO Auth")));
        }
        if (!registration) {
            sequences.add(Collections.singletonList(new AdaptiveMethod("External Auth", "Password-based External Auth")));
        }
        return sequences;
    }

    /** The sequences still to verify, or null when the job is done. */
    public MethodsToVerify getMethods(ActivityProxy activity, HashMap<String, String> extras) {
        if (result.status != AdaptiveStatus.INCOMPLETE) {
            return null;
        }
        MethodsToVerify methods = new MethodsToVerify();
        methods.action = registration ? "SUGGEST_REGISTRATION" : "AUTHENTICATE";
        methods.methodsList = getCurrentAuthSequences();
        if (methods.methodsList.isEmpty()) {
            result.status = registration ? AdaptiveStatus.SUCCESS : AdaptiveStatus.NO_MATCH;
        }
        return result.status == AdaptiveStatus.SUCCESS ? null : methods;
    }

    /** Methods that failed since the last call. */
    public List<AdaptiveMethod> getFailedMethods() {
        List<AdaptiveMethod> failed = new ArrayList<>(failedMethods);
        failedMethods.clear();
        return failed;
    }

    public AdaptiveResult processMethod(ActivityProxy activity, List<AdaptiveMethod> methods, HashMap<String, String> extras) {
        for (AdaptiveMethod method : methods) {
            addCompletedMethod(method);
        }
        return result;
    }

    public void processFidoReg(ActivityProxy activity, AdaptiveMethod method, HashMap<String, String> extras) {
        addCompletedMethod(method);
    }

    public void addCompletedMethod(AdaptiveMethod method) {
        for (List<AdaptiveMethod> sequence : getCurrentAuthSequences()) {
            if (sequence.get(0).isSameTypeName(method)) {
                result.completedMethods.add(method);
                if (registration) {
                    fidoUsers.add(String.valueOf(getUserName()));
                } else {
                    AppSDKPlus.setActiveUser(getUserName());
                }
                result.status = AdaptiveStatus.SUCCESS;
                return;
            }
        }
        method.errorCode = String.valueOf(AdaptiveStatus.NO_MATCH.ordinal());
        failedMethods.add(method);
    }
}
