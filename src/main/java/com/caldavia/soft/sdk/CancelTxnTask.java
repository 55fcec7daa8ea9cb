package com.caldavia.soft.sdk;

import android.os.Bundle;

import com.caldavia.soft.util.CryptoUtils;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.json.BundleJson;
import com.caldavia.soft.listener.FinishedListener;
import com.caldavia.soft.net.ApiClient;
import com.caldavia.soft.storage.StoreResult;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;

/**
 * Submits a cancel-transaction request as {@code svTxn_Cancel_Txn}. If no
 * transaction id is resolved the operation fails with {@code 3333}.
 */
class CancelTxnTask implements Task2 {

    /**
     * args[0] is the caldavia ID, hashed for the request and sent in the clear to the API. args[1]
     * is the storage key. args[2] is sliced, so it must be at least 34 characters long.
     */
    final SdkCore engine;
    final String[] args;
    final String token;
    final FinishedListener listener;

    private CancelTxnTask(SdkCore engine, String[] args, String token, FinishedListener listener) {
        this.engine = engine;
        this.args = args;
        this.token = token;
        this.listener = listener;
    }

    public CancelTxnTask(SdkCore engine, String[] args, String token, FinishedListener listener, AccessTag marker) {
        this(engine, args, token, listener);
    }

    /**
     * True when a transaction id was resolved.
     */
    private static boolean hasOpenTransaction(String txnId) {
        // A txnId of null throws here; an empty string means no transaction.
        return !txnId.isEmpty();
    }

    /**
     * Builds the cancel request from the hashed caldavia id, the stored
     * message count and the transaction id.
     */
    private Bundle buildCancelBundle(String counter, String txnId) {
        Bundle bundle = new Bundle();
        // If SHA-256 is unavailable, no entry is put and an empty bundle is returned.
        try {
            bundle.putString("caldaviaID",
                    CryptoUtils.toHex(CryptoUtils.sha256Bytes(args[0])));
            bundle.putString("msgCount", counter);
            bundle.putString("txnID", txnId);
        } catch (NoSuchAlgorithmException e) {
        }
        return bundle;
    }

    @Override
    public void execute() {
        // substring(1, 12) passes the 11 characters at indices 1 to 11.
        String txnId = SdkCore.resolveTxnId(engine, args[2].substring(1, 12), token);
        StoreResult stored = new StoreResult();
        if (hasOpenTransaction(txnId)) {
            stored = SdkCore.loadStored(engine, args[1]);
            if (stored.code == 0) {
                String counter = new String(stored.value, StandardCharsets.UTF_8);
                Bundle bundle = buildCancelBundle(counter, txnId);
                // One-element array used as an out parameter; zero means the submit succeeded.
                short[] txnCode = new short[1];
                String ciphertext = SdkCore.submitRequest(
                        engine, args[2].substring(16, 34), bundle, txnCode);
                if (txnCode[0] == 0) {
                    ApiClient.getInstance().sendRequest("svTxn_Cancel_Txn", args[0], ciphertext,
                            SdkCore.getClientId(), SdkCore.getClientSecret(),
                            (Bundle result) -> this.relayResult(result));
                    // On success the only response is the one relayResult gives when the API
                    // answers.
                    return;
                }
                // A non-zero submit code replaces the load code in the failure response.
                stored.code = txnCode[0];
            }
        } else {
            // 3333 is reported when resolveTxnId returned an empty string.
            stored.code = 3333;
        }
        Bundle bundle = BundleJson.buildResponseBundle(
                SdkCore.getCommand(), ErrorSource.SDK, stored.code);
        SdkCore.deliver(engine, bundle, listener);
    }

    private void relayResult(Bundle result) {
        // Uses the full args[2], not the slices used before sending.
        result = SdkCore.prepareBundle(engine, result, args[2], false, true, 0, 0);
        SdkCore.deliver(engine, result, listener);
    }
}
