/*
 * RPC interface: saveDeviceBinding sends the wrapped device-binding request body under the
 * @OperationType name shown, is marked @SignCheck, and returns the response as a String.
 */
package com.zx.inmotion_sdk.network.client;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;
import com.zx.inmotion_sdk.dto.RpcRequest;
import com.zx.inmotion_sdk.model.SvSaveDeviceBindingCase;

public interface SvSaveDeviceBindingClient {
    @OperationType("service.v1.devicebinding.svSaveDeviceBinding")
    @SignCheck
    String saveDeviceBinding(RpcRequest<SvSaveDeviceBindingCase.SvSaveDeviceBindingRequestBody> svSaveDeviceBindingRequestBodyRpcRequest);
}
