/*
 * Wraps a bind-flag query body in a _requestBody field, the same shape as RpcRequest.
 */
package com.zx.inmotion_sdk.model.bean;

public class SvGetBindFlagRequest {
    public SvGetBindFlagRequestBody _requestBody;
}
