/*
 * SessionManager.SessionCallback at the outer end of a chain: it holds a SwitchListener, which
 * holds a SwitchTask, which holds the detector. Its callback body is native.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import com.sensetime.ssidmobile.sdk.SessionManager;

class SwitchCallback implements SessionManager.SessionCallback {

    SwitchListener listener;

    static {
        System.loadLibrary("llvmliveness");
    }

    public SwitchCallback(final SwitchListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public native void a();
}
