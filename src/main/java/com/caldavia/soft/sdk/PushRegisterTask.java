/*
 * Registers a push token. It derives a key from args[1], reads the stored message count, and
 * builds a bundle with the hashed args[0], the count, the token and the OS version. SdkCore turns
 * that bundle into a request URL, using part of the derived key as the id. The URL is sent as
 * svRegister_Push through ApiClient, whose callback parses the reply and delivers either the
 * parsed bundle or a plain success bundle. A failed count read or request is delivered at once as
 * an SDK error bundle.
 */
package com.caldavia.soft.sdk;

import android.os.Build;
import android.os.Bundle;

import com.caldavia.soft.util.CryptoUtils;
import com.caldavia.soft.device.id.DeviceIdGenerator;
import com.caldavia.soft.json.BundleJson;
import com.caldavia.soft.listener.FinishedListener;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.common.SdkCommand;
import com.caldavia.soft.net.ApiClient;
import com.caldavia.soft.storage.StoreResult;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

class PushRegisterTask implements Task2 {
    final SdkCore core;
    final String[] args;
    final String pushToken;
    final FinishedListener listener;

    private PushRegisterTask(SdkCore core, String[] args, String pushToken, FinishedListener listener) {
        this.core = core;
        this.args = args;
        this.pushToken = pushToken;
        this.listener = listener;
    }

    public PushRegisterTask(SdkCore core, String[] args, String pushToken, FinishedListener listener, AccessTag accessTag) {
        this(core, args, pushToken, listener);
    }

    /**
     * Runs as the ApiClient callback, and uid is the same derived key used for the request id. It
     * throws NullPointerException if the parsed bundle has no rspCode. Any value other than seven
     * zeros is delivered as the parsed bundle itself.
     */
    private void handleRegisterResponse(String uid, Bundle bundle) {
        Bundle resultBundle = SdkCore.parseResponse(this.core, bundle, uid, false,
                false, 0, 0);
        String errorCode = resultBundle.getString("rspCode");

        if (!Objects.requireNonNull(errorCode).equals("0000000")) {
            SdkCore.deliver(this.core, resultBundle, this.listener);
        } else {
            SdkCore.deliver(this.core, BundleJson.buildResponseBundle(SdkCommand.SUCCESS, ErrorSource.SUCCESS, 0), this.listener);
        }
    }

    @Override
    public void execute() {
        // Computed before the count read, so the key is derived even when that read fails.
        String uid = DeviceIdGenerator.getInstance().computeKey(SdkCore.getContext(), this.args[1]);

        StoreResult countResult = SdkCore.readStored(this.core, this.args[1]);
        if (countResult.code == 0) {
            String msgCount = new String(countResult.value, StandardCharsets.UTF_8);

            Bundle bundle = new Bundle();
            try {
                bundle.putString("caldaviaID", CryptoUtils.toHex(CryptoUtils.sha256Bytes(this.args[0])));
                bundle.putString("msgCount", msgCount);
                bundle.putString("push", this.pushToken);
                bundle.putString("os", "Android " + Build.VERSION.RELEASE);
            } catch (NoSuchAlgorithmException ignored) {
            }

            // Characters 6 through 21 of the derived key (16 in all) form the request id, so the
            // key must be at least 22 characters long.
            String id = uid.substring(6, 22);
            short[] errorHolder = new short[1];
            String acUrl = SdkCore.request(this.core, id, bundle, errorHolder);
            if (errorHolder[0] != 0) {
                SdkCore.deliver(this.core, BundleJson.buildResponseBundle(SdkCore.getCommand(), ErrorSource.SDK, errorHolder[0]), this.listener);
                return;
            }

            ApiClient.getInstance().sendRequest("svRegister_Push",
                    this.args[0], acUrl, SdkCore.getClientId(),
                    SdkCore.getClientSecret(), bundle1 -> handleRegisterResponse(uid, bundle1));
            return;
        }

        // on error
        SdkCore.deliver(this.core, BundleJson.buildResponseBundle(SdkCore.getCommand(), ErrorSource.SDK, countResult.code), this.listener);
    }
}
