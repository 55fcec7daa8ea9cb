/*
 * RPC interface: userLogin sends the wrapped login request body under the @OperationType name
 * shown, is marked @SignCheck, and returns the response as a String.
 */
package com.zx.inmotion_sdk.network.client;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.UserLoginCase;

public interface UserLoginClient {
    @OperationType("inmotion.uaa.coc.idp.v1.user.login")
    @SignCheck
    String userLogin(RpcRequest<UserLoginCase.UserLoginRequestBody> userLoginRequestBodyRpcRequest);
}
