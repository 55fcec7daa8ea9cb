/*
 * Wraps a TokenReqBody in a _requestBody field, the same shape as RpcRequest.
 */
package com.zx.inmotion_sdk.model.bean;

public class TokenReqest {
    public TokenReqBody _requestBody;
}
