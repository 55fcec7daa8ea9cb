/*
 * RPC interface: verifyStatus sends the wrapped verify-status request body under the
 * @OperationType name shown, is marked @SignCheck, and returns the response as a String.
 */
package com.zx.inmotion_sdk.network.client;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.SvGetVerifyStatusCase;

public interface SvGetVerifyStatusClient {

    @OperationType("service.v1.devicebinding.svGetVerifyStatus")
    @SignCheck
    String verifyStatus(RpcRequest<SvGetVerifyStatusCase.SvGetVerifyStatusRequestBody> svGetVerifyStatusRequestBodyRpcRequest);
}
