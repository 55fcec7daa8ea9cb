/*
 * SessionManager.SessionCallback whose method body is native. It holds the ReleaseTask passed in,
 * which in turn holds the detector.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import com.sensetime.ssidmobile.sdk.SessionManager;

class ReleaseCallback implements SessionManager.SessionCallback {

    ReleaseTask task;

    static {
        System.loadLibrary("llvmliveness");
    }

    public ReleaseCallback(final ReleaseTask task) {
        super();
        this.task = task;
    }

    @Override
    public native void a();
}
