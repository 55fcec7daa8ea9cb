/*
 * Sends a settings change. When the bundle's enabled flag is set, it first computes an auth hash
 * from encSettingData, authType and args[1] and stores it in the bundle as authHash. It then reads
 * the stored setting number and passes it with args and the bundle to SdkCore.sendSettings. A
 * failure in either step delivers that step's code to the listener as an SDK error bundle.
 */
package com.caldavia.soft.sdk;

import android.os.Bundle;

import com.caldavia.soft.json.BundleJson;
import com.caldavia.soft.listener.FinishedListener;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.storage.StoreResult;

class SettingsUpdateTask implements Task2 {
    final SdkCore core;
    final String[] args;
    final Bundle bundle;
    final FinishedListener listener;

    private SettingsUpdateTask(SdkCore core, String[] args, Bundle bundle, FinishedListener listener) {
        this.core = core;
        this.args = args;
        this.bundle = bundle;
        this.listener = listener;
    }

    public SettingsUpdateTask(SdkCore core, String[] args, Bundle bundle, FinishedListener listener, AccessTag accessTag) {
        this(core, args, bundle, listener);
    }

    @Override
    public void execute() {
        byte[] keys = this.bundle.getByteArray("encSettingData");
        int authType = this.bundle.getInt("authType");

        // A missing enabled key reads as false, so the bundle is sent without an authHash. A
        // missing authType reads as 0.
        boolean bioSetting = this.bundle.getBoolean("enabled");
        // When enabled, compute the auth hash and attach it
        if (bioSetting) {
            short[] errorHolder = new short[1];
            String authString =
                SdkCore.computeAuthHash(this.core, authType, keys, this.args[1], errorHolder);

            if (errorHolder[0] == 0) {
                this.bundle.putString("authHash", authString);
            } else {
                // on error
                SdkCore.deliver(this.core, BundleJson.buildResponseBundle(SdkCore.getCommand(), ErrorSource.SDK, errorHolder[0]), this.listener);
                return;
            }
        }

        StoreResult settingNumberResult = SdkCore.readStored(this.core, this.args);
        if (settingNumberResult.code == 0) {
            // Decoded with the platform default charset, which on Android is UTF-8.
            String settingNumber = new String(settingNumberResult.value);
            SdkCore.sendSettings(this.core, this.args, settingNumber, this.bundle, this.listener);
        } else {
            // on error
            SdkCore.deliver(this.core, BundleJson.buildResponseBundle(SdkCore.getCommand(), ErrorSource.SDK, settingNumberResult.code), this.listener);
        }
    }
}
