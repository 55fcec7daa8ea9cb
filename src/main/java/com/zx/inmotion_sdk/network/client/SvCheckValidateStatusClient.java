/*
 * RPC interface: checkValidateStatus sends the wrapped validate-status request body under the
 * @OperationType name shown, is marked @SignCheck, and returns the response as a String.
 */
package com.zx.inmotion_sdk.network.client;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.SvCheckValidateStatusCase;

public interface SvCheckValidateStatusClient {
    @OperationType("service.v1.devicebinding.svCheckValidateStatus")
    @SignCheck
    String checkValidateStatus(RpcRequest<SvCheckValidateStatusCase.SvCheckValidateStatusRequestBody> svCheckValidateStatusRequestBodyRpcRequest);
}
