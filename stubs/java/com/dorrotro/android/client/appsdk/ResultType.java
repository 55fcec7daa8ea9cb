// Stand-in for the FIDO client core's result type (com.dorrotro.android.client.appsdk): the status
// of an operation, with the members the project and the AppSDK2 stand-in use.
package com.dorrotro.android.client.appsdk;

public enum ResultType {
    SUCCESS,
    FAILURE,
    CANCELED,
    NO_MATCH,
    KEY_DISAPPEARED_PERMANENTLY,
    USER_NOT_ENROLLED,
    USER_LOCKOUT,
    NOT_INSTALLED,
    NO_SUITABLE_AUTHENTICATOR
}
