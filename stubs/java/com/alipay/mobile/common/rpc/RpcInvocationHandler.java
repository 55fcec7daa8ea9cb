package com.alipay.mobile.common.rpc;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.common.RpcService;
import com.mpaas.mgs.gateway.Gateway;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Stand-in for the RPC client's proxy handler: runs the registered interceptors, then hands the
 * call, by its operation type and with the context's headers, to the gateway.
 */
public class RpcInvocationHandler implements InvocationHandler {
    private final Class<?> clientClass;
    private final RpcInvokeContext rpcInvokeContext = new RpcInvokeContext();

    public RpcInvocationHandler(Class<?> clientClass) {
        this.clientClass = clientClass;
    }

    public RpcInvokeContext getRpcInvokeContext() {
        return rpcInvokeContext;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        for (java.util.Map.Entry<Class<? extends Annotation>, RpcInterceptor> entry : RpcService.getInstance().interceptors()) {
            Annotation annotation = method.getAnnotation(entry.getKey());
            if (annotation != null && !entry.getValue().preHandle(proxy, new ThreadLocal<>(), null, clientClass, method, args,
                    annotation, ThreadLocal.withInitial(HashMap::new))) {
                throw new RpcException("interceptor stopped " + method.getName());
            }
        }
        try {
            rpcInvokeContext.enter();
            // Only the request headers go on: the context's timeout and gateway url are not
            // applied here, unlike the RPC client, which uses them for the call.
            return Gateway.invoke(method.getAnnotation(OperationType.class).value(), args, rpcInvokeContext.getRequestHeaders());
        } catch (RpcException e) {
            throw e;
        } catch (Exception e) {
            throw new RpcException(e.getMessage());
        }
    }
}
