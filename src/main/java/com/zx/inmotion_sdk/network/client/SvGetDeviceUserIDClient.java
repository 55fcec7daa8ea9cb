/*
 * RPC interface: getDeviceUserId sends the wrapped device-user request body under the version-two
 * @OperationType name shown, is marked @SignCheck, and returns the response as a String.
 */
package com.zx.inmotion_sdk.network.client;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.SvGetDeviceUserIDCase;

public interface SvGetDeviceUserIDClient {
    @OperationType("service.v2.devicebinding.svGetDeviceUserID")
    @SignCheck
    String getDeviceUserId(RpcRequest<SvGetDeviceUserIDCase.SvGetDeviceUserIDRequestBody> svGetDeviceUserIDRequestBodyRpcRequest);
}
