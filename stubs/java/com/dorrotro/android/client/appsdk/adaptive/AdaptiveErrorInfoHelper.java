// Stand-in for the adaptive sign-in core's error mapping (com.dorrotro.android.client.appsdk.adaptive).
package com.dorrotro.android.client.appsdk.adaptive;

import android.content.Context;

import com.dorrotro.android.client.appsdk.AppSDKException;
import com.dorrotro.android.client.appsdk.ResultType;

public class AdaptiveErrorInfoHelper {

    public static ResultType adaptiveStatus2ResultType(AdaptiveStatus status) {
        switch (status) {
            case SUCCESS:
                return ResultType.SUCCESS;
            case NO_MATCH:
                return ResultType.NO_MATCH;
            case CANCELED:
                return ResultType.CANCELED;
            default:
                return ResultType.FAILURE;
        }
    }

    public static AppSDKException getAppSDKException(AdaptiveStatus status, Context context) {
        return new AppSDKException(adaptiveStatus2ResultType(status), "Adaptive job ended " + status)
                .setSubSystem(AppSDKException.SubSystem.ADAPTIVE_ENGINE);
    }
}
