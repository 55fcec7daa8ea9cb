/*
 * Declares a callback that reports whether a back press was handled.
 */
package com.valtetix.remotebank.sdk.ui.base.fragment;

public interface BackPressCallback {
    /**
     * 物理返回键
     */
    boolean onBackPressed();
}
