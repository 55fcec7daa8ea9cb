/*
 * RPC interface: getToken sends the wrapped token request body under the OAuth @OperationType name
 * shown, is marked @SignCheck, and returns the response as a String.
 */
package com.zx.inmotion_sdk.network.client;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.bean.TokenReqBody;

public interface TokenClient {

    @OperationType("inmotion.auth.oauth.v2.token")
    @SignCheck
    String getToken(RpcRequest<TokenReqBody> encryptedPin);

}
