package com.dorrotro.android.client.utils;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Builds the SDK's dialogs around a view; they close only through their own buttons.
 */
public class DialogBuilder {
    private final Context context;

    private DialogBuilder(Context context) {
        this.context = context;
    }

    public static DialogBuilder getInstance(Context context) {
        return new DialogBuilder(context);
    }

    public Context getContext() {
        return context;
    }

    public AlertDialog create(View view) {
        return new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
    }
}
