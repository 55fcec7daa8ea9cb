/*
 * The builder's message, cancelable and outside-touch settings are applied to a new dialog whose
 * only content is one text view.
 */
package com.mumu.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** Stand-in for the loading-dialog library: a dialog showing its message while work runs. */
public class MMLoading extends Dialog {

    private MMLoading(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean cancelable = true;
        private boolean cancelOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelOutside(boolean cancelOutside) {
            this.cancelOutside = cancelOutside;
            return this;
        }

        public MMLoading create() {
            MMLoading loading = new MMLoading(context);
            TextView text = new TextView(context);
            text.setText(message);
            loading.setContentView(text);
            loading.setCancelable(cancelable);
            loading.setCanceledOnTouchOutside(cancelOutside);
            return loading;
        }
    }
}
