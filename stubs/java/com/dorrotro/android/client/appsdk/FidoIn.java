// Stand-in for the FIDO client core's request (com.dorrotro.android.client.appsdk): what a page asks
// of an SDK's process(), and the Activity it runs on.
package com.dorrotro.android.client.appsdk;

import com.dorrotro.android.client.extension.IExtensionList;
import com.dorrotro.android.client.utils.ActivityProxy;

public class FidoIn {
    public String uafIntent;
    public String fidoRequest;
    public boolean checkPolicyOnly;
    public boolean sharedPasskeyEnabled;
    public boolean regUsedOnThisDevice;
    public String userName;
    public String userDisplayName;
    public IExtensionList extensions;
    private ActivityProxy callerActivityProxy;

    public ActivityProxy getCallerActivityProxy() {
        return callerActivityProxy;
    }

    public FidoIn setCallerActivityProxy(ActivityProxy proxy) {
        callerActivityProxy = proxy;
        return this;
    }

    /** Ends the caller's hold on its Activity once the operation is done. */
    public void finishActivity() {
        if (callerActivityProxy != null) {
            callerActivityProxy.finish();
        }
    }
}
