package com.valtetix.remotebank.sdk;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.valtetix.remotebank.sdk";
    /** Whether the SDK is built with its dependencies embedded: HTTP logging then keeps to request and response lines. */
    public static final boolean embed_dependencies = false;
}
