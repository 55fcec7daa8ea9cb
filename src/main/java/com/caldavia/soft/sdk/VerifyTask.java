/*
 * Submits a verification. An auth hash built from encVerifyData, authType and args[1] is stored in
 * the bundle as authHash. The stored number read for args is then passed with the bundle to
 * SdkCore.sendVerify. A failing hash or read delivers its code to the listener as an SDK error
 * bundle.
 */
package com.caldavia.soft.sdk;

import android.os.Bundle;

import com.caldavia.soft.json.BundleJson;
import com.caldavia.soft.listener.FinishedListener;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.storage.StoreResult;

import java.nio.charset.StandardCharsets;

class VerifyTask implements Task2 {
    final SdkCore core;
    final String[] args;
    final Bundle bundle;
    final FinishedListener listener;

    private VerifyTask(SdkCore core, String[] args, Bundle bundle, FinishedListener listener) {
        this.core = core;
        this.args = args;
        this.bundle = bundle;
        this.listener = listener;
    }

    public VerifyTask(SdkCore core, String[] args, Bundle bundle, FinishedListener listener, AccessTag accessTag) {
        this(core, args, bundle, listener);
    }

    @Override
    public void execute() {
        StoreResult tmpString = new StoreResult();
        int authType = this.bundle.getInt("authType");
        byte[] keys = this.bundle.getByteArray("encVerifyData");
        short[] errorHolder = new short[1];
        String authString =
            SdkCore.computeAuthHash(this.core, authType, keys, this.args[1], errorHolder);

        if (errorHolder[0] == 0) {
            this.bundle.putString("authHash", authString);

            // Only the read result decides the outcome here, and a non-zero read code is what
            // reaches the error delivery below.
            if (tmpString.code == 0) {
                tmpString =
                    SdkCore.readStored(this.core, this.args);

                if (tmpString.code == 0) {
                    String number = new String(tmpString.value, StandardCharsets.UTF_8);
                    SdkCore.sendVerify(this.core, this.args, number, this.bundle, this.listener);
                    return;
                }
            }
        } else {
            tmpString.code = errorHolder[0];
        }

        // on error
        SdkCore.deliver(this.core, BundleJson.buildResponseBundle(SdkCore.getCommand(), ErrorSource.SDK, tmpString.code), this.listener);
    }
}
