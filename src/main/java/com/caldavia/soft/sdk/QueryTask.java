/*
 * Loads the stored value for args. If the load reports code 0, it decodes the bytes as a UTF-8
 * string and passes that, args and the listener to SdkCore.queryTxnList. Any other code goes to
 * the listener as an SDK error response.
 */
package com.caldavia.soft.sdk;

import android.os.Bundle;

import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.json.BundleJson;
import com.caldavia.soft.listener.FinishedListener;
import com.caldavia.soft.storage.StoreResult;

import java.nio.charset.StandardCharsets;

/**
 * Loads the stored value and continues with the transaction-list query,
 * or reports the load failure code.
 */
class QueryTask implements Task2 {

    final SdkCore engine;
    final String[] args;
    final FinishedListener listener;

    private QueryTask(SdkCore engine, String[] args, FinishedListener listener) {
        this.engine = engine;
        this.args = args;
        this.listener = listener;
    }

    public QueryTask(SdkCore engine, String[] args, FinishedListener listener, AccessTag marker) {
        this(engine, args, listener);
    }

    @Override
    public void execute() {
        // args is passed to loadStoredArgs whole; this task never reads its elements directly.
        StoreResult stored = SdkCore.loadStoredArgs(engine, args);
        if (stored.code == 0) {
            String counter = new String(stored.value, StandardCharsets.UTF_8);
            SdkCore.queryTxnList(engine, args, counter, listener);
        } else {
            Bundle bundle = BundleJson.buildResponseBundle(
                    SdkCore.getCommand(), ErrorSource.SDK, stored.code);
            SdkCore.deliver(engine, bundle, listener);
        }
    }
}
