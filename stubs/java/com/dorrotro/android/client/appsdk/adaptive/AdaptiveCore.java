// Stand-in for the adaptive sign-in core and its server (com.dorrotro.android.client.appsdk.adaptive):
// it starts registration and authentication jobs for the session's user, against the methods
// registered in this process.
package com.dorrotro.android.client.appsdk.adaptive;

import android.content.Context;

import com.dorrotro.android.client.appsdk_plus.AppSdkPlusConfig;
import com.dorrotro.android.client.appsdk_plus.SessionData;

public class AdaptiveCore {

    public AdaptiveCore(Context context, AppSdkPlusConfig config) {
    }

    public AdaptiveJob startRegister(SessionData sessionData) {
        return new AdaptiveJob(true, sessionData);
    }

    public AdaptiveJob startAuthenticate(SessionData sessionData, String transactionId) {
        return new AdaptiveJob(false, sessionData);
    }
}
