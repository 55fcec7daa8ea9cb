/*
 * Maps a FIDO2 API ErrorCode to the SDK's ResultType and folds several codes into each result; for
 * example ABORT_ERR becomes CANCELED and DATA_ERR becomes PROTOCOL_ERROR.
 */
package com.dorrotro.android.client.appsdk.fido2;

import com.dorrotro.android.client.appsdk.ResultType;
import com.google.android.gms.fido.fido2.api.common.ErrorCode;

/**
 * The SDK result for a FIDO2 API error code.
 */
public class Fido2ErrorCodeHelper {

    public static ResultType getResultType(ErrorCode errorCode) {
        // A null errorCode makes this enum switch throw NullPointerException.
        switch (errorCode) {
            case NOT_ALLOWED_ERR:
            case ABORT_ERR:
                return ResultType.CANCELED;
            case INVALID_STATE_ERR:
            case CONSTRAINT_ERR:
                return ResultType.NO_MATCH;
            case NOT_SUPPORTED_ERR:
                return ResultType.NO_SUITABLE_AUTHENTICATOR;
            case TIMEOUT_ERR:
                return ResultType.TIMEOUT;
            case NETWORK_ERR:
                return ResultType.CONNECTION_ERROR;
            case SECURITY_ERR:
            case ENCODING_ERR:
            case DATA_ERR:
                return ResultType.PROTOCOL_ERROR;
            // Any code not listed above ends as FAILURE.
            default:
                return ResultType.FAILURE;
        }
    }
}
