package com.dorrotro.android.client.appsdk.common;

import android.content.Intent;

import com.dorrotro.android.client.utils.ActivityProxy;
import com.dorrotro.android.client.utils.Outcome;
import com.dorrotro.android.client.utils.TryFidoActivity;

/**
 * Makes the UI that offers FIDO to a user who has not used it on this device: TryFidoActivity.
 */
public class TryFidoUiFactory {
    private static final TryFidoUiFactory instance = new TryFidoUiFactory();

    public interface ITryFidoUi {
        /** Opens the UI and waits; true when the user chose to try FIDO. */
        boolean openUI(ActivityProxy activity);
    }

    public static TryFidoUiFactory getInstance() {
        return instance;
    }

    public ITryFidoUi createTryFidoUiInstance() {
        return activity -> {
            Intent intent = new Intent();
            activity.setIntentClass(intent, TryFidoActivity.class);
            return activity.startActivityForResult(intent, null) == Outcome.SUCCESS;
        };
    }
}
