// Stand-in for the adaptive sign-in core's method UI factory (com.dorrotro.android.client.appsdk.adaptive).
// This app installs no method UI of its own: only FIDO, which the core runs itself, is supported.
package com.dorrotro.android.client.appsdk.adaptive;

import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.HashMap;

public class MethodUIFactory {
    public enum Operation {
        Auth,
        Trans,
        Reg
    }

    private static final MethodUIFactory instance = new MethodUIFactory();

    public static MethodUIFactory getInstance() {
        return instance;
    }

    public boolean isSupported(String methodType) {
        return "FIDO Auth".equals(methodType);
    }

    public IMethodUI createMethodUI(ActivityProxy activity, String methodType, HashMap<String, String> params) {
        throw new UnsupportedOperationException("No UI for " + methodType);
    }
}
