/*
 * Paired callbacks for showing and dismissing, each given the relevant Context.
 */
package com.valtetix.remotebank.sdk.service;

import android.content.Context;

public interface OnStateUpdateListener {

    void onShow(Context context);

    void onDismiss(Context context);

}
