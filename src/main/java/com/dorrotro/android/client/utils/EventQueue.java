package com.dorrotro.android.client.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a controller's events one after another, in order, on its own background thread, so that
 * an event may wait for UI on the Activity without blocking it.
 */
public class EventQueue {
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "EventQueue");
        thread.setDaemon(true);
        return thread;
    });

    public void triggerEvent(ActivityProxy proxy, Runnable event) {
        executor.execute(event);
    }
}
