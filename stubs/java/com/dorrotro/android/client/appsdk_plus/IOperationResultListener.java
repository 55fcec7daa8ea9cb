// Stand-in for the sign-in SDK's operation listener (com.dorrotro.android.client.appsdk_plus).
package com.dorrotro.android.client.appsdk_plus;

import java.util.HashMap;

public interface IOperationResultListener {
    class OperationData {
    }

    void onFailure(OperationResultListener.ListenerOperationType operationType, RuntimeException ex, HashMap<String, String> origParams);

    void onSessionDataUpdated(SessionData sessionData);

    void onComplete(OperationResultListener.ListenerOperationType operationType, OperationData operationData, HashMap<String, String> origParams);
}
