/*
 * SessionManager.SessionCallback that stores a ReportTask at construction, like ReportCallbackA
 * and ReportCallbackB. Its callback body is native.
 */
package com.sensetime.ssidmobile.sdk.liveness;

import com.sensetime.ssidmobile.sdk.SessionManager;

class ReportCallbackC implements SessionManager.SessionCallback {

    ReportTask task;

    static {
        System.loadLibrary("llvmliveness");
    }
    public ReportCallbackC(final ReportTask task) {
        super();
        this.task = task;
    }

    @Override
    public native void a();
}
