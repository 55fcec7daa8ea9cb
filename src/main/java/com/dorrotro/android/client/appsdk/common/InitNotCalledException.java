package com.dorrotro.android.client.appsdk.common;

/**
 * Thrown when an SDK is used before init has stored its context.
 */
public class InitNotCalledException extends IllegalStateException {
    public InitNotCalledException() {
        super("init must be called first");
    }
}
