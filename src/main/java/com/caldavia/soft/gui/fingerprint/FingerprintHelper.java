/*
 * Answers two questions about the device's fingerprint support: whether it can be used now, as a
 * short status code, and which fingerprints are enrolled, as an encoded string.
 * getEncodedFingerprintIds checks the status first and returns null unless it is 0.
 */
package com.caldavia.soft.gui.fingerprint;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.caldavia.soft.util.StringEncoder;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONArray;

public class FingerprintHelper {

    /**
     * Check the status of the fingerprint to see if available for
     * authentication.
     */
    public static short getFingerprintStatus(Context context) {
        // The default 2434 covers a missing BiometricManager and, below API 29, undetected
        // hardware.
        int statusCode = 2434;
        // API 29 and up ask BiometricManager.canAuthenticate; older versions use the compat
        // manager's hardware and enrollment checks. Both paths give 0 when usable and 2436 when
        // nothing is enrolled.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            BiometricManager manager = context.getSystemService(BiometricManager.class);
            if (manager != null) {
                switch (manager.canAuthenticate()) {
                    case BiometricManager.BIOMETRIC_SUCCESS:
                        statusCode = 0;
                        break;
                    case BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED:
                        statusCode = 2436;
                        break;
                    case BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE:
                    default:
                        statusCode = 2434;
                        break;
                }
            }
        } else {
            FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
            if (manager.isHardwareDetected()) {
                if (!manager.hasEnrolledFingerprints()) {
                    statusCode = 2436;
                } else {
                    statusCode = 0;
                }
            }
        }
        return (short) statusCode;
    }

    /**
     * Return the IDs of the enrolled fingerprints as an encoded string, or
     * null if they are not available.
     */
    @SuppressLint("PrivateApi")
    public static String getEncodedFingerprintIds(Context context) {
        // Callers get null for any unusable state, the same as for a reflection failure.
        if (getFingerprintStatus(context) != 0) {
            return null;
        }
        try {
            JSONArray ids = new JSONArray();
            FingerprintManager fingerprintMgr = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
            // getEnrolledFingerprints and Fingerprint.getFingerId are not public API, so both are
            // reached by reflection; any failure lands in the catch and returns null.
            @SuppressLint("SoonBlockedPrivateApi")
            Method method1 = FingerprintManager.class.getDeclaredMethod("getEnrolledFingerprints");
            //noinspection JavaReflectionInvocation
            List<?> fingerprints = (List<?>) method1.invoke(fingerprintMgr);
            if (fingerprints != null) {
                Class<?> fingerprintClass = Class.forName("android.hardware.fingerprint.Fingerprint");
                Method method2 = fingerprintClass.getDeclaredMethod("getFingerId");
                // Null entries are skipped; a list with IDs 3 and 7 becomes the JSON text [3,7]
                // before encoding, and a null list gives [].
                for (int i = 0; i < fingerprints.size(); i++) {
                    Object fingerprint = fingerprints.get(i);
                    if (fingerprint != null) {
                        //noinspection JavaReflectionInvocation
                        int id = (int) method2.invoke(fingerprint);
                        ids.put(id);
                    }
                }
            }
            return StringEncoder.encode(ids.toString());
        } catch (Exception ignored) {
            return null;
        }
    }
}
