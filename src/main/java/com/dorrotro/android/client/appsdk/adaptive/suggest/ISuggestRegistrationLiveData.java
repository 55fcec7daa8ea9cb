/*
 * Callbacks from the suggest-registration controller to its UI: a permission request, the offered
 * methods grouped as a list of lists with a result, and the end of the operation.
 */
package com.dorrotro.android.client.appsdk.adaptive.suggest;

import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveMethod;

import java.util.List;

/**
 * What the suggest-registration controller tells its UI.
 */
public interface ISuggestRegistrationLiveData {
    void askPermission(boolean strongly);

    void onOperationCompleted(ResultType resultType, String message);

    void setMethods(List<List<AdaptiveMethod>> methods, ResultType resultType, String message);
}
