/*
 * Callback carrying a flag for whether the floating view was dismissed.
 */
package com.valtetix.remotebank.sdk.service;

public interface OnFloatDismissListener {

    void dismiss(boolean isDismiss);

}
