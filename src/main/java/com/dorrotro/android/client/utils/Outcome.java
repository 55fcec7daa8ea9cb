package com.dorrotro.android.client.utils;

/**
 * How a UI the SDK opened was left.
 */
public enum Outcome {
    SUCCESS,
    CANCELED,
    TIMEOUT,
    SYSTEM_CANCELED
}
