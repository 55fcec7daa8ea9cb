// Stand-in for the FIDO client core's result type (com.dorrotro.android.client.appsdk): the status
// of an operation, with the members the project and the AppSDK2 stand-in use.
package com.dorrotro.android.client.appsdk;

import android.content.Context;

import com.dorrotro.android.client.utils.Outcome;

public enum ResultType {
    SUCCESS,
    FAILURE,
    CANCELED,
    NO_MATCH,
    KEY_DISAPPEARED_PERMANENTLY,
    USER_NOT_ENROLLED,
    USER_LOCKOUT,
    NOT_INSTALLED,
    NO_SUITABLE_AUTHENTICATOR,
    ALREADY_INITIALIZED,
    PROTOCOL_ERROR,
    CONNECTION_ERROR,
    SYSTEM_CANCELED,
    TIMEOUT,
    USER_NOT_RESPONSIVE,
    SERVER_VERIFICATION_ERROR;

    /** The result of a finished UI: SUCCESS, CANCELED, TIMEOUT or SYSTEM_CANCELED by name. */
    public static ResultType fromOutcome(Outcome outcome) {
        return valueOf(outcome.name());
    }

    public String getRegErrorMessage(Context context) {
        return "Registration failed: " + describe();
    }

    public String getAuthErrorMessage(Context context) {
        return "Authentication failed: " + describe();
    }

    private String describe() {
        return name().toLowerCase().replace('_', ' ');
    }
}
