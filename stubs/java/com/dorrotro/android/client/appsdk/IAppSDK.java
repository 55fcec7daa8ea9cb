// Stand-in for the FIDO client core's SDK interface (com.dorrotro.android.client.appsdk): the
// members that AppSdkBase and Fido2AppSDKProxy implement.
package com.dorrotro.android.client.appsdk;

import android.app.Activity;
import android.content.Context;

import com.dorrotro.android.client.utils.ActivityProxy;

public interface IAppSDK {

    /** Where the FIDO client runs. */
    enum ClientLocation {
        LOCAL_CLIENT,
        REMOTE_CLIENT
    }

    void autoSetSignature(Activity activity, String data);

    void autoSetSignature(Activity activity, String data, String extraData);

    void autoSetSignature(Activity activity, String data, String extraData, String[] dataList);

    void autoSetSignature(ActivityProxy proxy, String data);

    void autoSetSignature(ActivityProxy proxy, String data, String extraData);

    void autoSetSignature(ActivityProxy proxy, String data, String extraData, String[] dataList);

    ResultType checkAuthPossible(Activity activity, String data);

    ResultType checkAuthPossible(Activity activity, String data, String extraData);

    ResultType checkAuthPossible(ActivityProxy proxy, String data);

    ResultType checkAuthPossible(ActivityProxy proxy, String data, String extraData);

    boolean hasPlatformAuthenticator(Activity activity);

    boolean hasPlatformAuthenticator(ActivityProxy proxy);

    ResultType init(Context context);

    ProtocolType getProtocolType();

    FidoOut process(FidoIn request);

    void cancel();
}
