/*
 * Callback reporting whether setting the floating toggle took effect.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnSetToggleFloatingResultListener {

    void onSetToggleFloatingResult(boolean isSetToggleFloating);

}
