// Stand-in for the FIDO client core's answer (com.dorrotro.android.client.appsdk): the fields an
// SDK's process() fills in.
package com.dorrotro.android.client.appsdk;

public class FidoOut {
    public ResultType fidoStatus;
    public String fidoResponse;
    public String responseParams;
    public AppSDKException.SubSystem subSystem;
    public boolean isQuickSupported;
    public boolean isPlatformAuthenticator;
    public boolean isSharedPasskey;
}
