package com.dorrotro.android.client.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Makes the progress observer of an SDK screen: it keeps the screen that is shown, so that
 * progress can be reported on it, until disabled.
 */
public class ProgressObserverFactory {
    private static final ProgressObserverFactory instance = new ProgressObserverFactory();

    public static ProgressObserverFactory getInstance() {
        return instance;
    }

    public IProgressObserver createProgressObserver(Activity activity) {
        return new IProgressObserver() {
            private WeakReference<Activity> shown = new WeakReference<>(activity);

            @Override
            public void enable(Activity activity) {
                shown = new WeakReference<>(activity);
            }

            @Override
            public void disable() {
                shown.clear();
            }
        };
    }
}
