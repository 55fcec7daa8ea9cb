package com.dorrotro.android.client.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The Activity a FIDO request runs on, as the client core is handed it. One proxy is kept for each
 * Activity while the Activity lives.
 */
public class ActivityProxy {

    private static final Map<Activity, ActivityProxy> proxies = new WeakHashMap<>();

    private final WeakReference<Activity> activity;

    private ActivityProxy(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /**
     * Returns the proxy of the given Activity, made on first use; null for a null Activity.
     */
    public static ActivityProxy find(Activity activity) {
        if (activity == null) {
            return null;
        }
        synchronized (proxies) {
            ActivityProxy proxy = proxies.get(activity);
            if (proxy == null) {
                proxy = new ActivityProxy(activity);
                proxies.put(activity, proxy);
            }
            return proxy;
        }
    }
}
