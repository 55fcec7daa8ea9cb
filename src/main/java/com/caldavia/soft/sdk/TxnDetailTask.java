/*
 * Requests details of one transaction. An encrypted transaction id from the bundle is decrypted
 * with part of args[2]. It is combined with the hashed args[0] and the stored message count into a
 * request bundle, which SdkCore turns into a URL. On success, the caller's original bundle, not
 * the request bundle, goes with that URL to SdkCore.sendTxnDetail. The first failure, whether from
 * decryption, the count read or the request, is delivered as an SDK error bundle.
 */
package com.caldavia.soft.sdk;

import android.os.Bundle;

import com.caldavia.soft.util.CryptoUtils;
import com.caldavia.soft.json.BundleJson;
import com.caldavia.soft.listener.FinishedListener;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.storage.StoreResult;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

class TxnDetailTask implements Task2 {
    final SdkCore core;
    final String[] args;
    final Bundle bundle;
    final FinishedListener listener;

    private TxnDetailTask(SdkCore core, String[] args, Bundle bundle, FinishedListener listener) {
        this.core = core;
        this.args = args;
        this.bundle = bundle;
        this.listener = listener;
    }

    public TxnDetailTask(SdkCore core, String[] args, Bundle bundle, FinishedListener listener, AccessTag accessTag) {
        this(core, args, bundle, listener);
    }

    @Override
    public void execute() {
        StoreResult tmpString = new StoreResult();
        String txnID = this.bundle.getString("encTxnID");

        // With no encTxnID, or an empty one, decryption is skipped and txnID is sent as it came,
        // either null or empty.
        if (txnID != null && !txnID.isEmpty()) {
            // Characters 1 through 11 of args[2] are passed to the decryption. An empty result is
            // treated as failure, with code 3333.
            txnID = SdkCore.decryptTxnId(this.core, this.args[2].substring(1, 12), txnID);
            if (txnID.isEmpty()) {
                tmpString.code = 3333;
            }
        }

        if (tmpString.code == 0) {
            StoreResult countResult = SdkCore.readStored(this.core, this.args[1]);
            if (countResult.code == 0) {
                String msgCount = new String(countResult.value, StandardCharsets.UTF_8);

                Bundle tmpBundle = new Bundle();
                try {
                    tmpBundle.putString("caldaviaID", CryptoUtils.toHex(CryptoUtils.sha256Bytes(this.args[0])));
                    tmpBundle.putString("txnID", txnID);
                    tmpBundle.putString("msgCount", msgCount);
                } catch (NoSuchAlgorithmException ignored) {
                }

                // Characters 16 through 33 (18 in all) form the request id, so args[2] must hold
                // at least 34 characters.
                String id = this.args[2].substring(16, 34);
                short[] errorHolder = new short[1];
                String acUrl = SdkCore.request(this.core, id, tmpBundle, errorHolder);

                if (errorHolder[0] == 0) {
                    SdkCore.sendTxnDetail(this.core, this.args, acUrl, this.bundle, this.listener);
                    return;
                }
                tmpString.code = errorHolder[0];
            } else {
                tmpString.code = countResult.code;
            }
        }

        // on error
        SdkCore.deliver(this.core, BundleJson.buildResponseBundle(SdkCore.getCommand(), ErrorSource.SDK, tmpString.code), this.listener);
    }
}
