/*
 * Reads whether any network is available on each broadcast and stores that flag on the shared
 * SessionController. When there is no network it shows a short toast. It then passes the same flag
 * to every listener the controller returns.
 */
package com.valtetix.remotebank.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.mobile.common.logging.util.network.NetworkUtils;
import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.service.OnNetworkChangeListener;
import com.valtetix.remotebank.sdk.util.ClientFrontManager;
import com.valtetix.remotebank.sdk.util.Logger;

public class NetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(context);
        Logger.dWrite("NetWork available", "network available ? " + isNetworkAvailable);
        final SessionController sessionController = SessionController.getSharedInstance();
        // The flag is stored before the toast and the listener loop, so the controller already
        // holds the new value while they run.
        sessionController.setNetworkAvailable(isNetworkAvailable);
        if (!isNetworkAvailable) {
            String text = ClientFrontManager.getInstance().getCurrentGlobalization().getKeyConnectionIsUnstable();
            // Prefers the localized unstable-connection text from the current globalization, and
            // falls back to the label_net_bad resource when that text is null or empty.
            Toast.makeText(context, TextUtils.isEmpty(text) ? context.getString(R.string.label_net_bad) : text, Toast.LENGTH_SHORT).show();
        }
        for (OnNetworkChangeListener listener : sessionController.getOnNetworkChangeListeners()) {
            listener.onCurrentNetworkType(isNetworkAvailable);
        }
    }

}
