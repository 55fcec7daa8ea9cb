package com.dorrotro.android.client.utils;

import android.view.View;

/**
 * A view of an SDK screen.
 */
public class ViewWrapper {
    private final View view;

    public ViewWrapper(View view) {
        this.view = view;
    }

    /** Makes the view shown. */
    public void onShow() {
        view.setVisibility(View.VISIBLE);
    }
}
