// Stand-in for the adaptive sign-in core's job status (com.dorrotro.android.client.appsdk.adaptive),
// each with the error code the core reports it under.
package com.dorrotro.android.client.appsdk.adaptive;

public enum AdaptiveStatus {
    SUCCESS,
    INCOMPLETE,
    FAILURE,
    NO_MATCH,
    CANCELED,
    EXPIRED;

    public static AdaptiveStatus fromErrorCode(int code) {
        return values()[code];
    }
}
