/*
 * Base click listener that keeps the application context of the Context it is given. Subclasses
 * can reach that context from onClick without holding on to an activity.
 */
package com.valtetix.remotebank.sdk.service;

import android.content.Context;
import android.view.View;

public abstract class GlobalViewOnClickListener implements View.OnClickListener {

    public Context mApplicationContext;

    public GlobalViewOnClickListener(Context context) {
        this.mApplicationContext = context.getApplicationContext();
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    @Override
    public abstract void onClick(View view);

}
