package com.caldavia.soft.device;

import android.content.Context;
import android.os.Bundle;

import com.caldavia.soft.json.BundleJson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's licence check. A licence is the JSON file "&lt;licence name&gt;.lic" in the app's
 * assets; its "info" list names the bundle IDs it is issued for ("bundleID"), the day it runs
 * out ("expiry", milliseconds since the epoch) and the client ID and secret sent to the server.
 * Any other result than 0 is a refusal.
 */
public class DeviceVerifier {
    private static Bundle licenceInfo = new Bundle();

    public static byte verify(Context context, String lic, String[] bundleIds) {
        licenceInfo = new Bundle();
        if (lic == null || lic.isEmpty()) {
            return 1;
        }
        String text;
        try (InputStream in = context.getAssets().open(lic + ".lic")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return 2;
        }
        Bundle info = BundleJson.parseJsonString(text).getBundle("info");
        String[] issued = info == null ? null : info.getStringArray("bundleID");
        if (issued == null) {
            return 3;
        }
        List<String> issuedIds = Arrays.asList(issued);
        for (String id : bundleIds) {
            if (!issuedIds.contains(id)) {
                return 4;
            }
        }
        try {
            if (Long.parseLong(info.getString("expiry", "0")) < System.currentTimeMillis()) {
                return 5;
            }
        } catch (NumberFormatException e) {
            return 5;
        }
        licenceInfo = info;
        return 0;
    }

    /**
     * The "info" entries of the licence that passed the last check; empty after a refusal.
     */
    public static Bundle getLicenceInfo() {
        return licenceInfo;
    }

    /**
     * Certificate validity and redirect checks of HttpPoster stay on.
     */
    public static boolean isTlsCheckEnabled() {
        return true;
    }
}
