package com.caldavia.soft.sdk;

import android.os.Bundle;

import com.caldavia.soft.util.CryptoUtils;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.json.BundleJson;
import com.caldavia.soft.listener.FinishedListener;

import java.security.NoSuchAlgorithmException;
import java.util.Objects;

/**
 * Builds a request from the hashed device data and the current time,
 * submits it using a slice of the device data, and on success continues
 * with the device verification.
 */
class DeviceVerifyTask implements Task2 {

    final SdkCore engine;
    final String[] args;
    final Bundle params;
    final FinishedListener listener;

    private DeviceVerifyTask(SdkCore engine, String[] args, Bundle params, FinishedListener listener) {
        this.engine = engine;
        this.args = args;
        this.params = params;
        this.listener = listener;
    }

    public DeviceVerifyTask(SdkCore engine, String[] args, Bundle params, FinishedListener listener, AccessTag marker) {
        this(engine, args, params, listener);
    }

    /**
     * Puts the hashed device data and the current time into a new bundle.
     */
    private static Bundle buildDeviceBundle(String deviceData) {
        Bundle bundle = new Bundle();
        try {
            // A missing deviceData entry throws NullPointerException here; only
            // NoSuchAlgorithmException is caught.
            Objects.requireNonNull(deviceData);
            bundle.putString("deviceData",
                    CryptoUtils.toHex(CryptoUtils.sha256Bytes(deviceData)));
            // Milliseconds since the epoch, as a decimal string.
            bundle.putString("time", String.valueOf(System.currentTimeMillis()));
        } catch (NoSuchAlgorithmException e) {
        }
        return bundle;
    }

    @Override
    public void execute() {
        String deviceData = params.getString("deviceData");
        Bundle bundle = buildDeviceBundle(deviceData);
        short[] txnCode = new short[1];
        // Slices the raw deviceData, not its hash. substring(13, 33) passes 20 characters, so
        // deviceData needs at least 33.
        String ciphertext = SdkCore.submitRequest(engine,
                deviceData.substring(13, 33), bundle, txnCode);
        if (txnCode[0] == 0) {
            // deviceVerify gets the listener and gives the final response itself.
            SdkCore.deviceVerify(engine, args, ciphertext, listener);
        } else {
            Bundle resp = BundleJson.buildResponseBundle(
                    SdkCore.getCommand(), ErrorSource.SDK, txnCode[0]);
            SdkCore.deliver(engine, resp, listener);
        }
    }
}
