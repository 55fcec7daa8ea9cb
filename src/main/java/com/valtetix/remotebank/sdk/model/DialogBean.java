/*
 * Bundles a Dialog with its negative and positive button views and a click listener for each, all
 * supplied at construction and replaceable afterwards through setters.
 */
package com.valtetix.remotebank.sdk.model;

import android.app.Dialog;
import android.view.View;

public class DialogBean {

    public Dialog mDialog;

    public View mNegativeView;
    public View mPositiveView;

    /**
     * Each listener pairs with the view of the same side only by naming; no field links a listener
     * to its view.
     */
    public View.OnClickListener mNegativeClickListener;
    public View.OnClickListener mPositiveClickListener;


    /**
     * Stores the five arguments as given, with no null checks; nothing here attaches the listeners
     * to the views, so that wiring is left to code that reads this bean.
     */
    public DialogBean(Dialog dialog, View negativeView, View positiveView, View.OnClickListener negativeClickListener, View.OnClickListener positiveClickListener) {
        mDialog = dialog;
        mNegativeView = negativeView;
        mPositiveView = positiveView;
        mNegativeClickListener = negativeClickListener;
        mPositiveClickListener = positiveClickListener;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setDialog(Dialog dialog) {
        mDialog = dialog;
    }

    public View getNegativeView() {
        return mNegativeView;
    }

    public void setNegativeView(View negativeView) {
        mNegativeView = negativeView;
    }

    public View getPositiveView() {
        return mPositiveView;
    }

    public void setPositiveView(View positiveView) {
        mPositiveView = positiveView;
    }

    public View.OnClickListener getNegativeClickListener() {
        return mNegativeClickListener;
    }

    public void setNegativeClickListener(View.OnClickListener negativeClickListener) {
        mNegativeClickListener = negativeClickListener;
    }

    public View.OnClickListener getPositiveClickListener() {
        return mPositiveClickListener;
    }

    public void setPositiveClickListener(View.OnClickListener positiveClickListener) {
        mPositiveClickListener = positiveClickListener;
    }
}
