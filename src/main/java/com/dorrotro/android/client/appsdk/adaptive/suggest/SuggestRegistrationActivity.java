/*
 * Runs the suggest-registration flow in its own activity. It reads an IntentData passed through
 * ActivityInOutParams, asks AdaptiveUI for the fragment, and waits on the controller's promise.
 * When the promise resolves or rejects, a PromiseResult holding the AdaptiveResult or an
 * AppSDKException is handed back through ActivityInOutParams and the activity finishes. Back press
 * becomes a "no" answer rather than closing the activity directly, and an ActivityProxy and a
 * progress observer follow the activity lifecycle.
 */
package com.dorrotro.android.client.appsdk.adaptive.suggest;

import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveResult;
import com.dorrotro.android.client.appsdk.adaptive.AdaptiveUI;
import com.dorrotro.android.client.appsdk.adaptive.R;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityInOutParams;
import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.IProgressObserver;
import com.dorrotro.android.client.utils.ProgressObserverFactory;

import java.util.HashMap;

public class SuggestRegistrationActivity extends AppCompatActivity {

    /**
     * Input handed to the activity; mExtras may carry "autoReg" as a boolean string.
     */
    public static class IntentData {
        public final AdaptiveUI mAdaptiveUI;
        public final SessionData mSessionData;
        public final HashMap<String, String> mExtras;

        public IntentData(AdaptiveUI adaptiveUI, SessionData session, HashMap<String, String> extras) {
            mAdaptiveUI = adaptiveUI;
            mSessionData = session;
            mExtras = extras;
        }
    }

    /**
     * Both fields start null; finishWithResult sets adaptiveResult and finishWithError sets
     * exception before the result is handed back.
     */
    public static class PromiseResult {
        public AppSDKException exception;
        public AdaptiveResult adaptiveResult;
    }

    private IProgressObserver progressObserver;
    public ActivityProxy mActivityProxy = null;

    private BaseSuggestRegFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest_reg);
        // The fragment and promise chain are set up only when onActivityCreate returns true;
        // otherwise fragment stays null and back press falls back to the default behaviour.
        if (ActivityInOutParams.onActivityCreate(this)) {
            showRegistrationFragment();
        }
        progressObserver = ProgressObserverFactory.getInstance().createProgressObserver(this);
        mActivityProxy = ActivityProxy.onActivityCreate(this, savedInstanceState);
        setFinishOnTouchOutside(false);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivityProxy!=null) {
            mActivityProxy.onActivitySaveSate(outState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        progressObserver.enable(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mActivityProxy != null) {
            mActivityProxy.onActivityDestroy(this);
        }
        // The progress observer is disabled only when the activity is really finishing, not when
        // it is destroyed to be recreated.
        if (isFinishing()){
            progressObserver.disable();
        }

    }

    private Object finishWithResult(PromiseResult promiseResult, Object value) {
        promiseResult.adaptiveResult = (AdaptiveResult) value;
        ActivityInOutParams.setResult(this, promiseResult);
        finish();
        return promiseResult;
    }

    private Object finishWithError(PromiseResult promiseResult, Object value) {
        // Errors that are not AppSDKException are wrapped as FAILURE with the original throwable
        // as cause, so the caller receives an AppSDKException.
        promiseResult.exception = value instanceof AppSDKException
                ? (AppSDKException) value
                : new AppSDKException(ResultType.FAILURE, (Throwable) value);
        ActivityInOutParams.setResult(this, promiseResult);
        finish();
        return promiseResult;
    }

    private void showRegistrationFragment() {

        PromiseResult promiseResult = new PromiseResult();
        IntentData data = (IntentData) ActivityInOutParams.getIncomingData(this);
        // A missing "autoReg" means false, and Boolean.parseBoolean accepts "true" in any letter
        // case, so "TRUE" also turns auto-start on.
        String ar = data.mExtras.get("autoReg");
        fragment = data.mAdaptiveUI.getSuggestRegFragment(data.mSessionData, data.mExtras, ar!=null && Boolean.parseBoolean(ar));

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fl_suggest_reg_fragment, fragment);
        ft.commit();

        // enable() installs a fresh promise in the controller, replacing any earlier one, so this
        // chain receives the flow's outcome.
        fragment.getController().enable()
                .then(result -> finishWithResult(promiseResult, result))
                .error(value -> finishWithError(promiseResult, value));

    }

    @Override
    public void onBackPressed() {
        // Without a fragment there is no controller to answer, so the default back behaviour
        // applies.
        if (fragment == null) {
            super.onBackPressed();
            return;
        }
        // Back is answered as SUGGEST_NO, which the controller reports as a CANCELED failure; the
        // rejected promise then finishes the activity.
        fragment.mController.processAnswer(this
                , SuggestRegistrationController.SuggestRegisterStatus.SUGGEST_NO, fragment.mModel);
    }
}
