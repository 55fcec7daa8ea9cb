/*
 * SessionManager.SessionListener that holds the SwitchTask given at construction. Both listener
 * methods, one of which takes a long, are native, and SwitchCallback holds an instance of this
 * class.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import com.sensetime.ssidmobile.sdk.SessionManager;

class SwitchListener implements SessionManager.SessionListener {
    SwitchTask task;

    static {
        System.loadLibrary("llvmliveness");
    }

    public SwitchListener(final SwitchTask task) {
        super();
        this.task = task;
    }

    @Override
    public native void a(final long value);

    @Override
    public native void a();
}
