/*
 * Callback that InactivityTimer calls on the main thread when its delay passes.
 */
package com.dorrotro.android.client.utils;

public interface ITimeoutListener {
    void onTimeOut();
}
