package com.dorrotro.android.client.utils;

import android.app.Activity;

/**
 * Follows an SDK screen while it is shown.
 */
public interface IProgressObserver {
    void enable(Activity activity);

    void disable();
}
