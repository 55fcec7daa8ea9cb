// Stand-in for the sign-in SDK's settings (com.dorrotro.android.client.appsdk_plus).
package com.dorrotro.android.client.appsdk_plus;

import com.dorrotro.android.client.appsdk.ProtocolType;

public class AppSdkPlusConfig {
    public ProtocolType protocolType = ProtocolType.FIDO2;
}
