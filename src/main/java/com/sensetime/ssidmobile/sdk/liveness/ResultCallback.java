/*
 * SessionManager.SessionCallback that holds a ResultTask set at construction and implements its
 * callback method natively.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import com.sensetime.ssidmobile.sdk.SessionManager;

class ResultCallback implements SessionManager.SessionCallback {

    ResultTask task;
    static {
        System.loadLibrary("llvmliveness");
    }
    public ResultCallback(final ResultTask task) {
        super();
        this.task = task;
    }

    @Override
    public native void a();
}
