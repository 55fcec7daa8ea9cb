package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * The Activity a FIDO request runs on, as the client core is handed it: find() keeps one proxy for
 * each Activity while the Activity lives; the others are made for one request or one screen.
 */
public class ActivityProxy {

    private static final Map<Activity, ActivityProxy> proxies = new WeakHashMap<>();

    private static final String KEY = "ActivityProxy";
    private static final Map<String, ActivityProxy> saved = new ConcurrentHashMap<>();

    /** Work to run on the Activity's main thread. */
    public interface ActivityTask {
        void run(Activity activity);
    }

    private WeakReference<Activity> activity;
    private Activity held;
    private final Context appContext;
    private final String id = UUID.randomUUID().toString();
    private Object result;

    private ActivityProxy(Activity activity) {
        this.activity = new WeakReference<>(activity);
        this.appContext = activity.getApplicationContext();
    }

    private ActivityProxy(Context context) {
        this.activity = new WeakReference<>(null);
        this.appContext = context.getApplicationContext();
    }

    /** A proxy that holds the Activity until finish(). */
    public static ActivityProxy createFromActivity(Activity activity) {
        ActivityProxy proxy = new ActivityProxy(activity);
        proxy.held = activity;
        return proxy;
    }

    /** A proxy with no Activity: activities it starts open in a new task. */
    public static ActivityProxy createFromAppContext(Context context, boolean unused) {
        return new ActivityProxy(context);
    }

    /** The proxy of an Activity's own screen, the same one again after the Activity is recreated. */
    public static ActivityProxy onActivityCreate(Activity activity, Bundle savedInstanceState) {
        ActivityProxy proxy = savedInstanceState == null ? null : saved.remove(savedInstanceState.getString(KEY, ""));
        if (proxy == null) {
            return new ActivityProxy(activity);
        }
        proxy.activity = new WeakReference<>(activity);
        return proxy;
    }

    public void onActivitySaveSate(Bundle outState) {
        saved.put(id, this);
        outState.putString(KEY, id);
    }

    public void onActivityDestroy(Activity activity) {
        if (activity.isFinishing()) {
            saved.remove(id);
            finish();
        }
    }

    /** Lets the Activity go: from now on the proxy reaches it only while it lives. */
    public void finish() {
        held = null;
    }

    public Context getApplicationContext() {
        return appContext;
    }

    /**
     * Runs the task on the Activity's main thread and waits for it; returns what the task gave to
     * onResult, or null.
     */
    public Object executeInActivity(ActivityTask task) {
        Activity target = activity.get();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run(target);
        } else {
            CountDownLatch done = new CountDownLatch(1);
            target.runOnUiThread(() -> {
                try {
                    task.run(target);
                } finally {
                    done.countDown();
                }
            });
            await(done);
        }
        Object value = result;
        result = null;
        return value;
    }

    public void onResult(Object value) {
        result = value;
    }

    public void setIntentClass(Intent intent, Class<?> activityClass) {
        intent.setClass(appContext, activityClass);
    }

    /**
     * Starts the intent's Activity with the given incoming data (ActivityInOutParams) and waits,
     * off the main thread, for its result.
     */
    public Object startActivityForResult(Intent intent, Object incomingData) {
        String key = ActivityInOutParams.publish(incomingData, intent);
        Activity target = activity.get();
        if (target == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        } else {
            target.runOnUiThread(() -> target.startActivity(intent));
        }
        try {
            return ActivityInOutParams.waitForResult(key);
        } catch (InterruptedException e) {
            throw new IllegalStateException("Interrupted while waiting for " + intent.getComponent(), e);
        }
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException("Interrupted while waiting for the Activity", e);
        }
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
