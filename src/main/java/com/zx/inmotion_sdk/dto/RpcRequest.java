/*
 * Generic request envelope: a channel string plus a body of type T.
 */
package com.zx.inmotion_sdk.dto;

public class RpcRequest<T> {
    public String channel;
    public T _requestBody;
}
