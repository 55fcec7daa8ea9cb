/*
 * Click callback giving the clicked label's position, its view and its text.
 */
package com.valtetix.remotebank.sdk.service;

import android.view.View;

public interface OnLabelClickListener {

    void onClick(int pos, View view, String label);

}
