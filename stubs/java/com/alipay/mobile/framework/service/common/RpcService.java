/*
 * A shared registry of interceptors keyed by annotation, kept in insertion order and copied on
 * read; a proxy's context comes from its RpcInvocationHandler.
 */
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvocationHandler;
import com.alipay.mobile.common.rpc.RpcInvokeContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for the framework's RPC service: the interceptors by annotation and each proxy's context. */
public class RpcService {
    private static final RpcService INSTANCE = new RpcService();
    private final Map<Class<? extends Annotation>, RpcInterceptor> interceptors = new LinkedHashMap<>();

    public static RpcService getInstance() {
        return INSTANCE;
    }

    public synchronized void addRpcInterceptor(Class<? extends Annotation> annotation, RpcInterceptor interceptor) {
        interceptors.put(annotation, interceptor);
    }

    public synchronized List<Map.Entry<Class<? extends Annotation>, RpcInterceptor>> interceptors() {
        return new ArrayList<>(interceptors.entrySet());
    }

    public RpcInvokeContext getRpcInvokeContext(Object proxy) {
        return ((RpcInvocationHandler) Proxy.getInvocationHandler(proxy)).getRpcInvokeContext();
    }
}
