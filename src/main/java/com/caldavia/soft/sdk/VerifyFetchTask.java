/*
 * Fetches verification data. It computes an auth hash from encVerifyData, the bundle's authType
 * and args[1], and stores it in the bundle as authHash. It then reads the stored number for args
 * and hands the number and the bundle to SdkCore.fetchVerify. If the hash fails, its error code is
 * delivered, and if the read fails, the read's own code is delivered, each as an SDK error bundle.
 */
package com.caldavia.soft.sdk;

import android.os.Bundle;

import com.caldavia.soft.json.BundleJson;
import com.caldavia.soft.listener.FinishedListener;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.storage.StoreResult;

import java.nio.charset.StandardCharsets;

class VerifyFetchTask implements Task2 {
    final SdkCore core;
    final String[] args;
    final Bundle bundle;
    final FinishedListener listener;

    private VerifyFetchTask(SdkCore core, String[] args, Bundle bundle, FinishedListener listener) {
        this.core = core;
        this.args = args;
        this.bundle = bundle;
        this.listener = listener;
    }

    public VerifyFetchTask(SdkCore core, String[] args, Bundle bundle, FinishedListener listener, AccessTag accessTag) {
        this(core, args, bundle, listener);
    }

    @Override
    public void execute() {
        int authType = this.bundle.getInt("authType");

        StoreResult tmpString = new StoreResult();
        byte[] keys = this.bundle.getByteArray("encVerifyData");
        short[] errorHolder = new short[1];
        String authString =
            SdkCore.computeAuthHash(this.core, authType, keys, this.args[1], errorHolder);

        if (errorHolder[0] == 0) {
            this.bundle.putString("authHash", authString);

            // Replaces the initial result, so a failed read carries its own code to the error
            // delivery below.
            tmpString = SdkCore.readStored(this.core, this.args);

            if (tmpString.code == 0) {
                String number = new String(tmpString.value, StandardCharsets.UTF_8);
                SdkCore.fetchVerify(this.core, this.args, number, this.bundle, this.listener);
                return;
            }
        } else {
            tmpString.code = errorHolder[0];
        }

        // on error
        SdkCore.deliver(this.core, BundleJson.buildResponseBundle(SdkCore.getCommand(), ErrorSource.SDK, tmpString.code), this.listener);
    }
}
