/*
 * RPC interface: loginOut sends the wrapped logout request body under the @OperationType name
 * shown, is marked @SignCheck, and returns the response as a String.
 */
package com.zx.inmotion_sdk.network.client;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.LoginOutCase;

public interface LoginOutClient {
    @OperationType("inmotion.sso.v1.logout")
    @SignCheck
    String loginOut(RpcRequest<LoginOutCase.LoginOutRequestBody> loginOutRequestBodyRpcRequest);
}
