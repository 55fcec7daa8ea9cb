// Stand-in for the adaptive sign-in core's method UI (com.dorrotro.android.client.appsdk.adaptive).
package com.dorrotro.android.client.appsdk.adaptive;

import java.util.List;

public interface IMethodUI {
    enum OperationType {
        AUTHENTICATION,
        REGISTRATION
    }

    enum OperationState {
        OP_CONTINUE,
        OP_CANCEL
    }

    OperationState getInitData(List<AdaptiveMethod> methods, AdaptiveMethod method, OperationType type);
}
