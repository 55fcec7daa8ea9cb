/*
 * Fetches the transaction list. It reads the stored message count for args[1] and builds a bundle
 * with the count and the hashed args[0]. SdkCore turns that bundle into a request URL keyed by
 * part of args[2], and the URL is sent as svTxn_Get_List through ApiClient. The reply is parsed in
 * onTxnListReceived and delivered whatever its response code. A failed read or request is
 * delivered straight away as an SDK error bundle.
 */
package com.caldavia.soft.sdk;

import android.os.Bundle;

import com.caldavia.soft.util.CryptoUtils;
import com.caldavia.soft.json.BundleJson;
import com.caldavia.soft.listener.FinishedListener;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.net.ApiClient;
import com.caldavia.soft.storage.StoreResult;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

class TxnListTask implements Task2 {
    final SdkCore _core;
    final String[] _args;
    final FinishedListener _listener;

    private TxnListTask(SdkCore core, String[] args, FinishedListener listener) {
        this._core = core;
        this._args = args;
        this._listener = listener;
    }

    public TxnListTask(SdkCore core, String[] args, FinishedListener listener, AccessTag accessTag) {
        this(core, args, listener);
    }

    @Override
    public void execute() {
        StoreResult countResult = SdkCore.readStored(_core, this._args[1]);

        if (countResult.code == 0) {
            String msgCount = new String(countResult.value, StandardCharsets.UTF_8);

            Bundle bundle = new Bundle();
            try {
                bundle.putString("caldaviaID", CryptoUtils.toHex(CryptoUtils.sha256Bytes(this._args[0])));
                bundle.putString("msgCount", msgCount);
            } catch (NoSuchAlgorithmException ignored) {
            }

            // Characters 14 through 28 (15 in all) of args[2] form the request id, so args[2]
            // needs at least 29 characters.
            String id = this._args[2].substring(14, 29);
            short[] errorHolder = new short[1];
            String acUrl = SdkCore.request(_core, id, bundle, errorHolder);

            if (errorHolder[0] == 0) {
                ApiClient.getInstance().sendRequest("svTxn_Get_List",
                        this._args[0], acUrl, SdkCore.getClientId(), SdkCore.getClientSecret(),
                        bundle2 -> onTxnListReceived(bundle2));
                return;
            }
            countResult.code = errorHolder[0];
        }

        // on error
        SdkCore.deliver(_core, BundleJson.buildResponseBundle(SdkCore.getCommand(), ErrorSource.SDK, countResult.code), this._listener);
    }

    /**
     * Passes args[2] and the offsets 15 and 29 to parseResponse and delivers the parsed bundle as
     * is. There is no rspCode check here, unlike in the push registration.
     */
    private void onTxnListReceived(Bundle bundle) {
        Bundle resultBundle = SdkCore.parseResponse(this._core, bundle, this._args[2], true,
                true, 15, 29);
        SdkCore.deliver(this._core, resultBundle, this._listener);
    }
}
