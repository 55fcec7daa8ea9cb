// Stand-in for the FIDO client core's metrics (com.dorrotro.android.client.metrics.Tabulator): it
// times named spans and logs each one when it ends or is reported.
package com.dorrotro.android.client.metrics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tabulator {
    private static final Tabulator instance = new Tabulator();
    private final Map<String, Long> started = new HashMap<>();
    private final Map<String, Long> elapsed = new HashMap<>();

    public static Tabulator getInstance() {
        return instance;
    }

    public synchronized void startTimer(String name) {
        started.put(name, SystemClock.elapsedRealtime());
    }

    public synchronized void endTimer(String name) {
        Long start = started.remove(name);
        if (start != null) {
            elapsed.put(name, SystemClock.elapsedRealtime() - start);
            Log.i("Tabulator", name + ": " + elapsed.get(name) + " ms");
        }
    }

    public synchronized void updateMetricTime(Context context, String name) {
        Log.i("Tabulator", context.getPackageName() + " " + name + ": " + elapsed.get(name) + " ms");
    }
}
