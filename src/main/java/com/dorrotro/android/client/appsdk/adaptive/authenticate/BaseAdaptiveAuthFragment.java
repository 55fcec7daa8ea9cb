/*
 * Base fragment that shares an AuthenticationController through AuthenticationViewModel. A
 * controller passed to the constructor is stored in the ViewModel in onViewCreated; otherwise the
 * fragment takes the controller the ViewModel already holds. onDestroy cancels the flow without a
 * UI, and showModal hosts the fragment in AdaptiveAuthActivity.
 */
package com.dorrotro.android.client.appsdk.adaptive.authenticate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.dorrotro.android.client.utils.ActivityInOutParams;
import com.dorrotro.android.client.utils.Promise;

public class BaseAdaptiveAuthFragment extends Fragment {
    protected AuthenticationViewModel mModel = null;
    protected boolean isModal = false;
    protected AuthenticationController mController = null;

    public BaseAdaptiveAuthFragment() { }

    public BaseAdaptiveAuthFragment(AuthenticationController controller) {
        this.mController = controller;
    }

    /**
     * Finishes the host activity unless there is none or it is already finishing.
     */
    public void closeModal() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Deprecated
    public Promise enable(Activity activity, AuthenticationController.AutoStart autoStart) {
        return mController.enable(activity, autoStart);
    }

    @Deprecated
    public Promise enable(Activity activity) {
        return enable(activity, AuthenticationController.AutoStart.AUTO_NONE);
    }

    public AuthenticationController getController() {
        return mController;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cancel is skipped when the fragment's state has been saved. A null live gives
        // SYSTEM_CANCELED.
        if (!isStateSaved() && mController != null) {
            mController.onCancel(requireActivity(), null); //no UI
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mModel = new ViewModelProvider(this).get(AuthenticationViewModel.class);
        /* if the controller instance is provided via constructor, use it. it allow to setup controller before constructing fragment instance*/
        if (mController == null) {
            // Stays null if no controller was ever stored in this ViewModel.
            mController = mModel.getController();
        } else {
            mModel.setController(mController);
        }
    }

    public void showModal(@NonNull Activity activity) {
        // Passes this fragment to the new activity through ActivityInOutParams, which the activity
        // is expected to read.
        isModal = true;
        Intent intent = new Intent(activity, AdaptiveAuthActivity.class);
        ActivityInOutParams.publish(this, intent);
        activity.startActivity(intent);
    }
}
