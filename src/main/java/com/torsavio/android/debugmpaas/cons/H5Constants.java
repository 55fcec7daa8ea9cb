/*
 * Shared constants: three open modes numbered 0 to 2, an offline URL scheme prefix, and intent
 * extra keys for the open mode and the URL.
 */
package com.torsavio.android.debugmpaas.cons;

public class H5Constants {
    public static final int MODE_DEBUG = 0;
    public static final int MODE_SIT = 1;
    public static final int MODE_OFFLINE = 2;

    public static final String OFFLINE_SCHEMA = "offline://";

    public static final String OPEN_MODE_EXTRA = "open_model";

    public static final String OPEN_URL = "open_url";
}
