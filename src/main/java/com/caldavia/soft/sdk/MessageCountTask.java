/*
 * Reports the stored message count. It reads the count for args[1] and packs it with SHA-256 hex
 * digests of args[0] and args[2] into a bundle. SdkCore turns that bundle into a request URL,
 * which is passed to SdkCore.complete. A failed read or request delivers its code to the listener
 * as an SDK error bundle.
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

class MessageCountTask implements Task2 {
    final SdkCore core;
    final String[] args;
    final FinishedListener listener;

    private MessageCountTask(SdkCore core, String[] args, FinishedListener listener) {
        this.core = core;
        this.args = args;
        this.listener = listener;
    }

    public MessageCountTask(SdkCore core, String[] args, FinishedListener listener, AccessTag accessTag) {
        this(core, args, listener);
    }

    @Override
    public void execute() {
        StoreResult countResult = SdkCore.readStored(core, this.args[1]);

        if (countResult.code == 0) {
            String msgCount = new String(countResult.value, StandardCharsets.UTF_8);

            Bundle bundle = new Bundle();
            try {
                // If hashing throws NoSuchAlgorithmException, the puts after the failing one are
                // skipped. The request still goes ahead with msgCount and whatever was added
                // before the failure.
                bundle.putString("msgCount", msgCount);
                bundle.putString("caldaviaID", CryptoUtils.toHex(CryptoUtils.sha256Bytes(this.args[0])));
                bundle.putString("deviceData", CryptoUtils.toHex(CryptoUtils.sha256Bytes(this.args[2])));
            } catch (NoSuchAlgorithmException ignored) {
            }

            short[] errorHolder = new short[1];
            // args[2] must be at least 20 characters long, because characters 5 through 19 (15 in
            // all) are passed as the request id.
            String acUrl = SdkCore.request(this.core, this.args[2].substring(5, 20), bundle, errorHolder);

            if (errorHolder[0] == 0) {
                SdkCore.complete(this.core, this.args, acUrl, this.listener);
                return;
            }
            countResult.code = errorHolder[0];
        }

        // on error
        SdkCore.deliver(this.core, BundleJson.buildResponseBundle(SdkCore.getCommand(), ErrorSource.SDK, countResult.code), this.listener);
    }
}
