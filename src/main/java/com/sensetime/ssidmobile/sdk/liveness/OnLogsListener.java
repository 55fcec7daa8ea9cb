/*
 * Receives the log output, one level and message per call, once registered through
 * STLiveness.setLogger.
 */
package com.sensetime.ssidmobile.sdk.liveness;

public interface OnLogsListener {
    void onLogs(int level, String message);
}
