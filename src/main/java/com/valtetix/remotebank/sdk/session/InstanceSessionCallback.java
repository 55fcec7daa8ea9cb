/*
 * Callback invoked with the InstanceSession when its setup succeeds.
 */
package com.valtetix.remotebank.sdk.session;

public interface InstanceSessionCallback {

    void onSetupSuccess(InstanceSession session);

}
