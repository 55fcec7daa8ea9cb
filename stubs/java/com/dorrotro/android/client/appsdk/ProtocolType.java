// Stand-in for the FIDO client core's protocol type (com.dorrotro.android.client.appsdk): the
// protocol a client is created for. Only the members the project calls.
package com.dorrotro.android.client.appsdk;

public enum ProtocolType {
    UAF,
    FIDO2,
    BOTH
}
