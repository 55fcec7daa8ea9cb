// Stand-in for the adaptive sign-in core's default UI (com.dorrotro.android.client.appsdk.adaptive).
// Its suggest-registration fragment asks with three buttons (Register, Not now, Never ask) when
// the controller asks permission, and registers the first method list the controller offers.
// QR registration and sign-up are other apps' flows: this app has none.
package com.dorrotro.android.client.appsdk.adaptive;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.appsdk.adaptive.suggest.BaseSuggestRegFragment;
import com.dorrotro.android.client.appsdk.adaptive.suggest.SuggestRegistrationController;
import com.dorrotro.android.client.appsdk.adaptive.suggest.SuggestRegistrationController.SuggestRegisterStatus;
import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.SessionData;
import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.HashMap;

public class AdaptiveUI {
    private final AppSdkPlusConfig config;

    public AdaptiveUI(AppSdkPlusConfig config) {
        this.config = config;
    }

    public BaseSuggestRegFragment getSuggestRegFragment(SessionData sessionData, HashMap<String, String> extras, boolean autoStart) {
        return new SuggestRegFragment(new SuggestRegistrationController(sessionData, config, extras)).setAutoStartRegistration(autoStart);
    }

    public void registerQr(SessionData sessionData, ActivityProxy activity, HashMap<String, String> extras) {
        throw new AppSDKException(ResultType.NOT_INSTALLED, "No QR registration in this app");
    }

    public AdaptiveResult signUp(ActivityProxy activity, HashMap<String, String> params) {
        throw new AppSDKException(ResultType.NOT_INSTALLED, "No sign-up in this app");
    }

    public static class SuggestRegFragment extends BaseSuggestRegFragment {
        private LinearLayout choices;

        public SuggestRegFragment(SuggestRegistrationController controller) {
            super(controller);
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            LinearLayout layout = new LinearLayout(inflater.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setVisibility(View.GONE);
            addButton(layout, "Register", SuggestRegisterStatus.SUGGEST_YES);
            addButton(layout, "Not now", SuggestRegisterStatus.SUGGEST_NO);
            addButton(layout, "Never ask", SuggestRegisterStatus.SUGGEST_NEVER_ASK);
            choices = layout;
            return layout;
        }

        private void addButton(LinearLayout layout, String text, SuggestRegisterStatus answer) {
            Button button = new Button(layout.getContext());
            button.setText(text);
            button.setOnClickListener(v -> mController.processAnswer(requireActivity(), answer, mModel));
            layout.addView(button);
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            mModel.getAskPermission().observe(getViewLifecycleOwner(), strongly -> choices.setVisibility(View.VISIBLE));
            mModel.getMethods().observe(getViewLifecycleOwner(), result -> {
                if (result.methods != null && !result.methods.isEmpty()) {
                    mController.doRegister(requireActivity(), mModel, result.methods.get(0));
                }
            });
            mController.processAnswer(requireActivity(),
                    mAutoStartRegistration ? SuggestRegisterStatus.SUGGEST_YES : SuggestRegisterStatus.SUGGEST_UNKNOWN, mModel);
        }
    }
}
