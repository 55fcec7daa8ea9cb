package com.mpaas.mgs.adapter.api;

import com.alipay.mobile.common.rpc.RpcInvocationHandler;

import java.lang.reflect.Proxy;

/** Stand-in for the gateway RPC client: a proxy hands each call, by its operation type, to the gateway. */
public class MPRpc {
    @SuppressWarnings("unchecked")
    public static <T> T getRpcProxy(Class<T> clientClass) {
        return (T) Proxy.newProxyInstance(clientClass.getClassLoader(), new Class[]{clientClass}, new RpcInvocationHandler(clientClass));
    }
}
