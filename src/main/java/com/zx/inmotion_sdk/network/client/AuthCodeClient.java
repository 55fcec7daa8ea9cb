/*
 * RPC interface: genAuthCode sends the wrapped auth-code request body under the @OperationType
 * name shown, is marked @SignCheck, and returns the response as a String.
 */
package com.zx.inmotion_sdk.network.client;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.AuthCodeCase;

public interface AuthCodeClient {
    @OperationType("inmotion.uaa.coc.idp.v1.token.authcode")
    @SignCheck
    String genAuthCode(RpcRequest<AuthCodeCase.AuthCodeRequestBody> authCodeRequestBodyRpcRequest);
}
