/*
 * Callback that reports whether an evaluation submission succeeded or failed.
 */
package com.valtetix.remotebank.sdk.service;

public interface EvaluationSubmitListener {

    void onResult(boolean isSuccess);

}
