/*
 * Receives the controller's IAuthenticationLiveData callbacks and turns each one into a
 * MutableLiveData value through postValue, so that callers off the main thread can publish results
 * for observers on the main thread. It also keeps the AuthenticationController, so a fragment
 * recreated without one can get it back. firstPage and operationCompleted record which page was
 * last shown and whether an operation result is still waiting to be handled.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;
import com.dorrotro.android.client.appsdk.adaptive.MethodUIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AuthenticationViewModel extends ViewModel implements IAuthenticationLiveData {
    private final MutableLiveData<AuthResultParam> methodsResult = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> signInPage = new MutableLiveData<>();
    private final MutableLiveData<HashMap<String, String>> signUpOption = new MutableLiveData<>();
    private final MutableLiveData<Pair<ResultType, String>> operationResult = new MutableLiveData<>();
    private final MutableLiveData<List<AdaptiveMethod>> oobMethods = new MutableLiveData<>();
    private final MutableLiveData<List<AdaptiveMethod>> passkeyMethods = new MutableLiveData<>();
    private final MutableLiveData<Boolean> passkeyCheckResult = new MutableLiveData<>();
    private AuthenticationController controller = null;
    /**
     * Null until the first callback arrives; showSignInPage sets it to true and setMethods sets it
     * to false.
     */
    private Boolean firstPage = null;
    private boolean signInMode = false;

    public static class AuthResultParam {
        public final List<List<AdaptiveMethod>> methods;
        public final MethodUIFactory.Operation opType;
        public final ResultType resultType;
        public final String message;

        public AuthResultParam(List<List<AdaptiveMethod>> methods, MethodUIFactory.Operation opType, ResultType resultType, String message) {
            this.methods = methods;
            this.opType = opType;
            this.resultType = resultType;
            this.message = message;
        }
    }

    /**
     * onOperationCompleted sets it to true and showOperationResult reads and clears it, so only
     * the first check after a result returns true.
     */
    private final AtomicBoolean operationCompleted = new AtomicBoolean();

    public AuthenticationController getController() {
        return controller;
    }

    public MutableLiveData<AuthResultParam> getMethods() {
        return methodsResult;
    }

    public MutableLiveData<Pair<ResultType, String>> getOperationResult() {
        return operationResult;
    }

    @Deprecated
    public MutableLiveData<Boolean> getPasskeyCheckResult() {
        return passkeyCheckResult;
    }

    public MutableLiveData<List<AdaptiveMethod>> getShowOobMethod() {
        return oobMethods;
    }

    public MutableLiveData<List<AdaptiveMethod>> getShowPasskeyMethod() {
        return passkeyMethods;
    }

    public MutableLiveData<HashMap<String, String>> getShowSignInPage() {
        return signInPage;
    }

    public MutableLiveData<HashMap<String, String>> getShowSignUpOption() {
        return signUpOption;
    }

    public Boolean isFirstPage() {
        return firstPage;
    }

    public boolean isSignInMode() {
        return signInMode;
    }

    @Override
    public void onOperationCompleted(ResultType param, String message) {
        operationCompleted.set(true);
        // The flag is set before the post, so showOperationResult can return true before observers
        // receive the pair. postValue keeps only the last value if several are posted before
        // delivery.
        operationResult.postValue(new Pair<>(param, message));
    }

    public void setController(AuthenticationController controller) {
        this.controller = controller;
    }

    @Override
    public void setMethods(List<List<AdaptiveMethod>> methods, MethodUIFactory.Operation opType, ResultType resultType, String message) {
        this.firstPage = false;

        methodsResult.postValue(new AuthResultParam(methods, opType, resultType, message));
    }

    public void setSignInMode(boolean signInMode) {
        this.signInMode = signInMode;
    }

    @Override
    public void showOobMethod(List<AdaptiveMethod> methods) {
        oobMethods.postValue(methods);
    }

    /**
     * Reads the flag and resets it in one atomic step; a second call returns false until the next
     * result.
     */
    public Boolean showOperationResult() {
        return operationCompleted.getAndSet(false);
    }

    @Override
    public void onPasskeyCheckResult(boolean passkeyShown) {
        passkeyCheckResult.postValue(passkeyShown);
    }

    @Override
    public void showPasskeyMethod(List<AdaptiveMethod> methods) {
        passkeyMethods.postValue(methods);
    }

    @Override
    public void showSignInPage(HashMap<String, String> registeredUser) {
        firstPage = true;
        signInPage.postValue(registeredUser);
    }

    @Override
    public void showSignUpOption(HashMap<String, String> registeredUser) {
        signUpOption.postValue(registeredUser);
    }
}
