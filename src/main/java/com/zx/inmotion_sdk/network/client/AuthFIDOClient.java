/*
 * RPC interface: getAuthFIDO sends the wrapped FIDO request body under the @OperationType name
 * shown, is marked @SignCheck, and returns the response as a String.
 */
package com.zx.inmotion_sdk.network.client;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.AuthFIDOCase;

public interface AuthFIDOClient {

    @OperationType("inmotion.directbank.auth.v1.authFIDO")
    @SignCheck
    String getAuthFIDO(RpcRequest<AuthFIDOCase.AuthFIDORequestBody> encryptedPin);
}
