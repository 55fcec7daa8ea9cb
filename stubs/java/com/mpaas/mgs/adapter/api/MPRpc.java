package com.mpaas.mgs.adapter.api;

import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.mpaas.mgs.gateway.Gateway;

import java.lang.reflect.Proxy;

/** Stand-in for the gateway RPC client: a proxy hands each call, by its operation type, to the gateway. */
public class MPRpc {
    @SuppressWarnings("unchecked")
    public static <T> T getRpcProxy(Class<T> clientClass) {
        return (T) Proxy.newProxyInstance(clientClass.getClassLoader(), new Class[]{clientClass}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(clientClass, args);
            }
            RpcInvokeContext.enter(proxy);
            return Gateway.invoke(method.getAnnotation(OperationType.class).value(), args);
        });
    }
}
