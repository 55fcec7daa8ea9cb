/*
 * A themed result dialog with an image, a text, and confirm and decline buttons whose taps go to
 * caller-supplied ClickListener callbacks. onCreate inflates the layout and sends clicks from both
 * buttons and from the content root to the single onClick. onClick always dismisses first, then
 * calls the listener that matches the tapped view, if there is one.
 */
package com.valtetix.remotebank.sdk.ui.video.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtetix.remotebank.sdk.R;

public final class BizResultDialog extends Dialog implements View.OnClickListener {

    /**
     * Read at click time, so they may be set before or after show; a null listener means the tap
     * only dismisses.
     */
    public ClickListener mClickListenerConfirm;
    public ClickListener mClickListenerDecline;

    public ImageView mDialogImageView;
    public TextView mDialogTextViewContent;
    public View mDialogButtonDecline;
    public View mDialogButtonConfirm;

    public BizResultDialog(Context context) {
        // Uses the DialogTheme style when no theme is given.
        this(context, R.style.DialogTheme);
    }

    public BizResultDialog(Context context, int theme) {
        super(context, theme);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_biz_result);

        mDialogImageView = findViewById(R.id.dialogImageView);
        mDialogTextViewContent = findViewById(R.id.dialogTextViewContent);
        mDialogButtonDecline = findViewById(R.id.dialogButtonDecline);
        mDialogButtonConfirm = findViewById(R.id.dialogButtonConfirm);

        mDialogButtonConfirm.setOnClickListener(this);
        mDialogButtonDecline.setOnClickListener(this);

        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        ViewGroup contentFrameLayout =  rootView.findViewById(android.R.id.content);
        // Tapping the dialog's content view also dismisses it
        View contentView = contentFrameLayout.getChildAt(0);
        contentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissal happens for every tapped view, including the content root, before any listener
        // runs.
        dismiss();
        ClickListener listener = null;
        // Views are matched by identity; a tap on the content root matches neither button and
        // returns without a callback.
        if (v == mDialogButtonConfirm) {
            listener = mClickListenerConfirm;
        } else if (v == mDialogButtonDecline) {
            listener = mClickListenerDecline;
        }

        if (listener == null) {
            return;
        }

        listener.onClick(this);
    }

    public void setPositiveListener(ClickListener listener) {
        mClickListenerConfirm = listener;
    }

    public void setNegativeListener(ClickListener listener) {
        mClickListenerDecline = listener;
    }

    public interface ClickListener {
        void onClick(BizResultDialog dialog);
    }
}
