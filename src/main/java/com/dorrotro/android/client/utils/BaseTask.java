package com.dorrotro.android.client.utils;

/**
 * Work run on its own thread; a RuntimeException it throws goes to handleException.
 */
public abstract class BaseTask<T> {

    public abstract void doInBackground(T... args);

    public abstract void handleException(RuntimeException ex, T... args);

    @SafeVarargs
    public final void execute(T... args) {
        new Thread(() -> {
            try {
                doInBackground(args);
            } catch (RuntimeException ex) {
                handleException(ex, args);
            }
        }).start();
    }
}
