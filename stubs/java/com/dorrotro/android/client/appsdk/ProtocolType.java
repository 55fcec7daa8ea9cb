// Stand-in for the FIDO client core's protocol type (com.dorrotro.android.client.appsdk): the
// protocol a client is created for. Only the member the project calls.
package com.dorrotro.android.client.appsdk;

public enum ProtocolType {
    UAF
}
