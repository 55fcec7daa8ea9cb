/*
 * Registers the current device. It obtains a device unique string, derives an auth hash from the
 * caller's keys and the bundle's authType, and builds a device payload that SdkCore turns into a
 * request URL. Everything is then handed to SdkCore.complete. Each stage reports failure through a
 * code, either StoreResult.code or the one-slot errorHolder array. The first non-zero code skips
 * the remaining stages and is delivered to the listener as an SDK error bundle.
 */
package com.caldavia.soft.sdk;

import android.os.Build;
import android.os.Bundle;

import com.caldavia.soft.device.id.DeviceIdGenerator;
import com.caldavia.soft.json.BundleJson;
import com.caldavia.soft.listener.FinishedListener;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.storage.StoreResult;

import java.nio.charset.StandardCharsets;

class DeviceAuthTask implements Task2 {
    final SdkCore core;
    /**
     * Key material, passed unchanged to SdkCore.computeAuthHash.
     */
    final byte[] keys;
    /**
     * Supplies authType, receives authHash on success, and is then passed on to SdkCore.complete.
     */
    final Bundle bundle;
    final FinishedListener listener;

    private DeviceAuthTask(SdkCore core, byte[] keys, Bundle bundle, FinishedListener listener) {
        this.core = core;
        this.keys = keys;
        this.bundle = bundle;
        this.listener = listener;
    }

    public DeviceAuthTask(SdkCore core, byte[] keys, Bundle bundle, FinishedListener listener, AccessTag accessTag) {
        this(core, keys, bundle, listener);
    }

    @Override
    public void execute() {

        // Prepare to send device auth.
        SdkCore.prepare(this.core);

        // Get uniqueString.
        StoreResult tmpString =
            DeviceIdGenerator.getInstance().generateUniqueString(SdkCore.getContext());

        // The unique string is generated first and then read back, and only the value that is read
        // back is used. A failure in either step leaves its code for the error delivery at the
        // end.
        if (tmpString.code == 0) {
            tmpString =
                DeviceIdGenerator.getInstance().readUniqueString(SdkCore.getContext());

            if (tmpString.code == 0) {
                String[] args = new String[3];
                tmpString.value = BundleJson.roundTripBytes(tmpString.value);
                // args[1] holds the unique string as UTF-8 text and args[2] receives the derived
                // key further down. The whole array then goes to SdkCore.complete.
                args[1] = new String(tmpString.value, StandardCharsets.UTF_8);

                int authType = this.bundle.getInt("authType");
                // A one-element array, so that the SdkCore calls can report an error code
                // alongside their return value. It is reused for the request call below.
                short[] errorHolder = new short[1];
                String authString =
                    SdkCore.computeAuthHash(this.core, authType, this.keys, args[1], errorHolder);

                if (errorHolder[0] == 0) {
                    this.bundle.putString("authHash", authString);

                    // Build the device payload.
                    Bundle deviceBundle = new Bundle();
                    args[2] =
                        DeviceIdGenerator.getInstance().computeKey(SdkCore.getContext(), args[1]);
                    String hash = DeviceIdGenerator.getInstance().computeHash(args[1]);
                    deviceBundle.putString("deviceData", args[2]);
                    deviceBundle.putString("deviceLabel", Build.MANUFACTURER);
                    deviceBundle.putString("deviceModel", Build.MODEL);
                    deviceBundle.putString("os", "Android " + Build.VERSION.RELEASE);
                    // Prefixes a literal zero to the number, so authType 2 gives "02" and authType
                    // 12 gives "012".
                    deviceBundle.putString("type", "0" + authType);
                    deviceBundle.putString("digital", hash);

                    // Types 1 and 2 add the auth hash under bio or pattern. Type 3 replaces the
                    // digital hash set above with the auth hash. Any other type leaves the payload
                    // as built.
                    switch (authType) {
                        case 1:
                            deviceBundle.putString("bio", authString);
                            break;
                        case 2:
                            deviceBundle.putString("pattern", authString);
                            break;
                        case 3:
                            deviceBundle.putString("digital", authString);
                            break;
                    }

                    // Prepare the message.
                    String acUrl = SdkCore.request(this.core, "", deviceBundle, errorHolder);

                    if (errorHolder[0] == 0) {
                        SdkCore.complete(this.core, args, acUrl, this.bundle, this.listener);
                        return;
                    }
                    tmpString.code = errorHolder[0];
                } else {
                    tmpString.code = errorHolder[0];
                }
            }
        }

        // on error
        SdkCore.deliver(this.core, BundleJson.buildResponseBundle(SdkCore.getCommand(), ErrorSource.SDK, tmpString.code), this.listener);
    }
}
