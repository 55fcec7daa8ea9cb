// Stand-in for the sign-in SDK's listener registry (com.dorrotro.android.client.appsdk_plus): hands
// each failure to every listener added.
package com.dorrotro.android.client.appsdk_plus;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OperationResultListener {
    public enum ListenerOperationType {
        AUTH,
        REG
    }

    private static final OperationResultListener instance = new OperationResultListener();
    private static final List<IOperationResultListener> listeners = new CopyOnWriteArrayList<>();

    public static OperationResultListener getInstance(Context context) {
        return instance;
    }

    public static void addInstance(IOperationResultListener listener) {
        listeners.add(listener);
    }

    public void onFailure(ListenerOperationType operationType, RuntimeException ex, HashMap<String, String> origParams) {
        for (IOperationResultListener listener : listeners) {
            listener.onFailure(operationType, ex, origParams);
        }
    }
}
