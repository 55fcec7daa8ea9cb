// Stand-in for the FIDO client core's communication callback (com.dorrotro.android.client.commlib).
package com.dorrotro.android.client.commlib;

public interface ICommunicationClientResponse {
    void onError(String error);

    void onResponse(String responseKind, Object response);

    void onRemoveRequest();
}
