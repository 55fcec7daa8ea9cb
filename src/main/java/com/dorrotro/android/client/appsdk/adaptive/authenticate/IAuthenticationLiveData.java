/*
 * Callbacks through which the authentication states push progress and results to their UI: which
 * methods to offer, which page or option to show, and how an operation ended.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.MethodUIFactory;

import java.util.HashMap;
import java.util.List;

/**
 * What the authentication states tell their UI.
 */
public interface IAuthenticationLiveData {
    void onOperationCompleted(ResultType resultType, String message);

    /**
     * Methods come grouped as a list of lists; opType names the operation the groups belong to.
     */
    void setMethods(List<List<AdaptiveMethod>> methods, MethodUIFactory.Operation opType, ResultType resultType, String message);

    void showOobMethod(List<AdaptiveMethod> methods);

    void showPasskeyMethod(List<AdaptiveMethod> methods);

    void showSignInPage(HashMap<String, String> registeredUser);

    void showSignUpOption(HashMap<String, String> registeredUser);

    void onPasskeyCheckResult(boolean passkeyShown);
}
