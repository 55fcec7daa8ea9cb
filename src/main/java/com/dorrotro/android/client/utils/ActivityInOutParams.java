package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Hands objects to an Activity that the SDK starts and its result back to the starter. The intent
 * carries only a key; the first result an Activity sets is the one the starter gets.
 */
public class ActivityInOutParams {
    private static final String KEY = "ActivityInOutParams";
    private static final Map<String, Params> params = new ConcurrentHashMap<>();

    private static class Params {
        final Object incoming;
        Object result;
        final CountDownLatch done = new CountDownLatch(1);

        Params(Object incoming) {
            this.incoming = incoming;
        }
    }

    /** Stores the incoming data for the Activity that the intent starts, and returns its key. */
    public static String publish(Object incoming, Intent intent) {
        String key = UUID.randomUUID().toString();
        params.put(key, new Params(incoming));
        intent.putExtra(KEY, key);
        return key;
    }

    private static Params find(Activity activity) {
        String key = activity.getIntent().getStringExtra(KEY);
        return key == null ? null : params.get(key);
    }

    /** True while the Activity was started with published data and has set no result yet. */
    public static boolean onActivityCreate(Activity activity) {
        Params p = find(activity);
        return p != null && p.done.getCount() > 0;
    }

    public static Object getIncomingData(Activity activity) {
        Params p = find(activity);
        return p == null ? null : p.incoming;
    }

    public static void setResult(Activity activity, Object result) {
        Params p = find(activity);
        if (p == null) {
            return;
        }
        synchronized (p) {
            if (p.done.getCount() > 0) {
                p.result = result;
                p.done.countDown();
            }
        }
    }

    /** Blocks until the Activity started under the key sets its result, and returns it. */
    public static Object waitForResult(String key) throws InterruptedException {
        Params p = params.get(key);
        try {
            p.done.await();
            return p.result;
        } finally {
            params.remove(key);
        }
    }
}
