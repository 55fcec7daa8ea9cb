/*
 * Callback that hands over a GlobalizationBean to the implementer.
 */
package com.valtetix.remotebank.sdk.service;

import com.valtetix.remotebank.sdk.model.GlobalizationBean;

public interface OnGlobalizationListener {

    void onGlobalization(GlobalizationBean globalization);

}
