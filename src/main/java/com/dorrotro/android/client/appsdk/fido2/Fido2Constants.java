/*
 * String keys and attachment values shared by the FIDO2 proxy for JSON fields and Intent extras.
 * Two enums name the request and result Intent extras by their constant names.
 */
package com.dorrotro.android.client.appsdk.fido2;

public class Fido2Constants {
    /**
     * Attachment values compared against authenticatorAttachment in requests and in the filter
     * extension.
     */
    public static final String CROSS_PLATFORM = "cross-platform";
    public static final String PLATFORM = "platform";
    public static final String KEY_AUTHENTICATORS = "authenticators";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_IS_ALLOWED = "isAllowed";
    public static final String KEY_AUTHENTICATOR_ATTACHMENT = "authenticatorAttachment";
    public static final String KEY_CREDENTIAL_IDS = "credentialIds";
    public static final String KEY_FIDO2_CREDENTIAL_IDS = "fido2CredentialIds";
    public static final String KEY_EXTENSIONS = "extensions";
    public static final String KEY_CHECK_POLICY_ONLY = "checkPolicy";
    public static final String KEY_SHARED_PASSKEY_ENABLED = "sharedPasskeyEnabled";
    public static final String KEY_PLAY_INTEGRITY_EXTENSIONS = "dorrotro.play.integrity";
    public static final String KEY_DPK_EXTENSIONS = "devicePubKey";

    /**
     * Used through name() as Intent extra keys, so renaming a constant changes the key the helper
     * activity must read.
     */
    public enum RequestParam {
        FIDO2_Request,
        FIDO2_Operation,
        FIDO2_DisplayName,
        FIDO2_UserName,

    }

    /**
     * Keys read from the helper activity's result Intent; FIDO2_Status must hold a ResultType
     * name.
     */
    public enum ResponseParam {
        FIDO2_Response,
        FIDO2_Status,
    }
}
