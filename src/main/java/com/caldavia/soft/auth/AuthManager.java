/*
 * Keeps one process-wide AES session key and uses it to encrypt Bundles as JSON and to decrypt
 * them back into Bundles. verifyResponses decrypts two payloads and checks that each has a
 * non-empty "authType" and "pxd" and that both values match across the two. It returns a response
 * Bundle whose code comes from buildResponse. verifyEnvironment stores the device check's outcome
 * in a static flag that isSuccessful reads.
 */
package com.caldavia.soft.auth;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.caldavia.soft.util.CryptoUtils;
import com.caldavia.soft.util.ViewUtils;
import com.caldavia.soft.common.AuthType;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.common.StringResources;
import com.caldavia.soft.device.DeviceVerifier;
import com.caldavia.soft.json.BundleJson;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class AuthManager {

    /**
     * Created once in the static block below; getInstance only hands out this object.
     */
    private static final AuthManager instance;
    /**
     * Lives only in memory, so a new process derives a different key and cannot decrypt payloads
     * encrypted by an earlier one.
     */
    private static byte[] sessionKey;
    /**
     * Static, so it is shared by every caller; it stays false until a verifyEnvironment call
     * returns 0.
     */
    private static boolean success;

    static {
        instance = new AuthManager();
        success = false;
    }

    private AuthManager() {
        super();

        try {
            String s1 = UUID.randomUUID().toString();
            String s2 = UUID.randomUUID().toString();
            // The key is the SHA-256 digest (32 bytes) of two random UUID strings joined together,
            // 72 characters in all.
            sessionKey = CryptoUtils.sha256Bytes(s1 + s2);
        }
        catch(NoSuchAlgorithmException e) {
            ;
        }
    }

    /**
     * The response code is the domain character, then ErrorSource.toCode, then ViewUtils.toHex4 of
     * errorCode; rspMsg is looked up by that whole code.
     */
    public Bundle buildResponse(AuthType authType, ErrorSource errorSource, int errorCode) {
        // Leading digit of the response code follows the auth type's ordinal
        String domainNo = "F";
        switch(authType.ordinal()) {
            case 0:
                domainNo = "0";
                break;

            case 1:
                domainNo = "1";
                break;

            case 2:
                domainNo = "2";
                break;

            case 3:
                domainNo = "3";
                break;
        }

        String errorSourceString = ErrorSource.toCode(errorSource);
        String errorCodeString = ViewUtils.toHex4(errorCode);

        String rspCode = domainNo + errorSourceString + errorCodeString;
        String rspMsg = StringResources.getInstance().getString(rspCode);

        Bundle bundle = new Bundle();
        bundle.putString("rspCode", rspCode);
        bundle.putString("rspMsg", rspMsg);
        return bundle;
    }

    /**
     * Serialises with BundleJson.bundleToJson, encodes as UTF-8 and encrypts with sessionKey, so
     * only decryptBundle in the same process can read the result; crypto exceptions propagate to
     * the caller.
     */
    public byte[] encryptBundle(Bundle bundle) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {

        String bundleJson = BundleJson.bundleToJson(bundle);
        byte[] bundleBytes = bundleJson.getBytes(StandardCharsets.UTF_8);
        byte[] encBytes = CryptoUtils.aesEncrypt(bundleBytes, sessionKey);
        return encBytes;
    }

    public static synchronized AuthManager getInstance() {
        return(instance);
    }

    /**
     * The plaintext goes through roundTripBytes and then parseJsonBytes, which returns an empty
     * Bundle on a parse failure instead of throwing, so bad JSON shows up later as missing keys.
     */
    public Bundle decryptBundle(byte[] encBytes) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            NoSuchAlgorithmException,
            BadPaddingException,
            IllegalBlockSizeException,
            NoSuchPaddingException {

        byte[] bundleBytes = CryptoUtils.aesDecrypt(encBytes, sessionKey);
        byte[] truncBytes = BundleJson.roundTripBytes(bundleBytes);
        Bundle bundle = BundleJson.parseJsonBytes(truncBytes);
        return(bundle);
    }

    public boolean isSuccessful() {
        return(success);
    }

    /**
     * The flag is cleared first, so if DeviceVerifier.verify throws, or returns anything but 0,
     * isSuccessful reports false.
     */
    public byte verifyEnvironment(@NonNull Context context, @NonNull String str, String[] bundleIds) {
        success = false;
        byte result = DeviceVerifier.verify(context, str, bundleIds);
        if(result == 0) {
            success = true;
        }
        return(result);
    }

    /**
     * authNum 1, 2 and 3 select biometric, pattern and digital PIN; any other value keeps UNKNOWN
     * for both the type and the source.
     */
    public Bundle verifyResponses(int authNum, byte[] caldaviaEncryptedData, byte[] appEncryptedData) {
        AuthType authType = AuthType.UNKNOWN;
        ErrorSource errorSource = ErrorSource.UNKNOWN;

        switch(authNum) {
            case 1:
                authType = AuthType.BIOMETRIC;
                errorSource = ErrorSource.BIOMETRIC;
                break;

            case 2:
                authType = AuthType.PATTERN;
                errorSource = ErrorSource.CUSTOM;
                break;

            case 3:
                authType = AuthType.DIGITAL_PIN;
                errorSource = ErrorSource.CUSTOM;
                break;
        }

        // Checks run in a fixed order and the first one to fail decides the error code, from 1 to
        // 10.
        if(caldaviaEncryptedData == null || caldaviaEncryptedData.length == 0) {
            return buildResponse(authType, errorSource, 1);
        }

        if(appEncryptedData == null || appEncryptedData.length == 0) {
            return buildResponse(authType, errorSource, 2);
        }

        Bundle caldaviaBundle = null;
        Bundle appBundle = null;

        try {
            // The first payload is decrypted first, so caldaviaBundle is still null in the catch
            // block when the first payload fails.
            caldaviaBundle = decryptBundle(caldaviaEncryptedData);
            appBundle = decryptBundle(appEncryptedData);
        }
        catch (Exception e) {
            // Tells apart a failure on the first payload from one on the second
            if(caldaviaBundle == null) {
                return buildResponse(authType, errorSource, 3);
            }
            else {
                return buildResponse(authType, errorSource, 4);
            }
        }

        String caldaviaAuthType = caldaviaBundle.getString("authType");
        if(caldaviaAuthType == null || caldaviaAuthType.isEmpty()) {
            return buildResponse(authType, errorSource, 5);
        }

        String appAuthType = appBundle.getString("authType");
        if(appAuthType == null || appAuthType.isEmpty()) {
            return buildResponse(authType, errorSource, 6);
        }

        String caldaviaProtectedData = caldaviaBundle.getString("pxd");
        if(caldaviaProtectedData == null || caldaviaProtectedData.isEmpty()) {
            return buildResponse(authType, errorSource, 7);
        }

        String appProtectedData = appBundle.getString("pxd");
        if(appProtectedData == null || appProtectedData.isEmpty()) {
            return buildResponse(authType, errorSource, 8);
        }

        // Both checks compare exact strings; for example, "2" and " 2" count as a mismatch and
        // give code 9.
        if(!caldaviaAuthType.equals(appAuthType)) {
            return buildResponse(authType, errorSource, 9);
        }

        if(!caldaviaProtectedData.equals(appProtectedData)) {
            return buildResponse(authType, errorSource, 10);
        }

        // A success always reports AuthType.SUCCESS with code 0, whatever authNum was.
        return(buildResponse(AuthType.SUCCESS, ErrorSource.SUCCESS, 0));
    }
}
