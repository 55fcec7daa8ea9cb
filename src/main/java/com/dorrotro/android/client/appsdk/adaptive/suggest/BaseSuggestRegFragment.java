/*
 * Hosts the suggest-registration screen as a base fragment that shares one
 * SuggestRegistrationController with its SuggestRegViewModel. The controller stored in the view
 * model is picked up whenever the fragment has none of its own. A destroy that is not a state save
 * cancels the pending registration.
 */
package com.dorrotro.android.client.appsdk.adaptive.suggest;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.utils.Promise;

public class BaseSuggestRegFragment extends Fragment {
    protected SuggestRegistrationController mController;
    protected SuggestRegViewModel mModel;
    protected boolean mAutoStartRegistration;

    public BaseSuggestRegFragment(SuggestRegistrationController controller) {
        mController = controller;
    }
    @Deprecated
    public Promise enable() {
        return mController.enable();
    }

    public SuggestRegistrationController getController() {
        return mController;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // isStateSaved is true when the fragment is destroyed after saving its state; only any
        // other destroy reports CANCELED through the controller.
        if(!isStateSaved()) {
            mController.onCancel(this.getContext(), mModel
                    , new AppSDKException(ResultType.CANCELED));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SuggestRegViewModel model = new ViewModelProvider(this).get(SuggestRegViewModel.class);
        mModel = model;
        // Without a controller of its own, the fragment reuses the one kept in the view model;
        // otherwise the given controller is stored there so a later instance finds it.
        if(mController == null) {
            mController = model.getController();
        } else {
            model.setController(mController);
        }
    }

    public BaseSuggestRegFragment setAutoStartRegistration(boolean autoStartRegistration) {
        mAutoStartRegistration = autoStartRegistration;
        return this;
    }
}
