/*
 * Bridges the controller to the fragment UI. The controller calls the ISuggestRegistrationLiveData
 * methods, and each one posts a value to one of three LiveData streams that the UI observes. The
 * view model also keeps the controller so a fragment that has none can pick it up. postValue
 * allows these calls from any thread, and observers receive the values on the main thread.
 */
package com.dorrotro.android.client.appsdk.adaptive.suggest;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;

import java.util.List;

public class SuggestRegViewModel extends ViewModel implements ISuggestRegistrationLiveData {
    private final MutableLiveData<SuggestRegResultParam> methods = new MutableLiveData<>();
    private final MutableLiveData<Pair<ResultType, String>> operationResult = new MutableLiveData<>();

    public MutableLiveData<Boolean> getAskPermission() {
        return askPermission;
    }

    private final  MutableLiveData<Boolean> askPermission = new MutableLiveData<>();

    public SuggestRegistrationController getController() {
        return controller;
    }

    private SuggestRegistrationController controller = null;

    /**
     * The controller passes its enforcement flag here, so observers learn whether registration is
     * being enforced when they ask.
     */
    @Override
    public void askPermission(boolean strongly) {
        askPermission.postValue(strongly);
    }

    public MutableLiveData<SuggestRegResultParam> getMethods() {
        return methods;
    }

    public MutableLiveData<Pair<ResultType, String>> getOperationResult() {
        return operationResult;
    }

    @Override
    public void onOperationCompleted(ResultType resultType, String message) {
        operationResult.postValue(new Pair<>(resultType, message));
    }

    public void setController(SuggestRegistrationController controller) {
        this.controller = controller;
    }

    @Override
    public void setMethods(List<List<AdaptiveMethod>> methods, ResultType resultType, String message) {
        this.methods.postValue(new SuggestRegResultParam(methods, resultType, message));
    }

    /**
     * Immutable holder. Each inner list of methods is one set that the controller matches element
     * by element against a pending selection.
     */
    public static class SuggestRegResultParam {
        public SuggestRegResultParam(List<List<AdaptiveMethod>> methods, ResultType resultType, String message) {
            this.methods = methods;
            this.resultType = resultType;
            this.message = message;
        }
        public final List<List<AdaptiveMethod>> methods;
        public final ResultType resultType;
        public final String message;
    }
}
