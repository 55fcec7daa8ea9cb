/*
 * Binding for the try-FIDO layout. inflate builds the view tree with no parent and looks up the
 * title, the subtitle and the two buttons once, so callers reach them as fields. The caller must
 * attach getRoot() itself, for example as a dialog's view.
 */
package com.dorrotro.android.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrotro.android.common.R;

/**
 * The views of nnl_try_fido_layout.
 */
public final class NnlTryFidoLayoutBinding {
    private final LinearLayout rootView;
    public final TextView tryFidoTitle;
    public final TextView tryFidoSubTitle;
    public final Button tryFidoButton;
    public final Button declineButton;

    private NnlTryFidoLayoutBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id that is missing from the layout, and the field then
        // stays null.
        tryFidoTitle = rootView.findViewById(R.id.tryFidoTitle);
        tryFidoSubTitle = rootView.findViewById(R.id.tryFidoSubTitle);
        tryFidoButton = rootView.findViewById(R.id.tryFidoButton);
        declineButton = rootView.findViewById(R.id.declineButton);
    }

    public static NnlTryFidoLayoutBinding inflate(LayoutInflater inflater) {
        // The layout's root must be a LinearLayout or the cast throws; with no parent, no
        // container layout params are applied.
        return new NnlTryFidoLayoutBinding((LinearLayout) inflater.inflate(R.layout.nnl_try_fido_layout, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
