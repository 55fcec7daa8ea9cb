/*
 * Runs before an intercepted H5 RPC and copies the entries of headers onto that call's
 * RpcInvokeContext, which it reaches through the invocation handler behind the RPC proxy. It then
 * logs the resulting header names and returns true so the call goes ahead.
 */
package com.ixrivio.cncbijsapiplugin.util;

import android.text.TextUtils;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.jsapi.Interceptor4H5Rpc;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInvocationHandler;
import com.alipay.mobile.common.rpc.RpcInvokeContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

// 自定义的拦截器
public class CustomerInterceptor extends Interceptor4H5Rpc {
    @Override
    public boolean preHandle(Object proxy, ThreadLocal<Object> rpcProxy, byte[] data, Class<?> clazz, Method method, Object[] args, Annotation rpcRunConfig, ThreadLocal<Map<String, Object>> threadLocal) throws RpcException {
        // The cast expects proxy to be a dynamic proxy whose handler is an RpcInvocationHandler,
        // otherwise this line throws.
        RpcInvocationHandler dha = (RpcInvocationHandler) Proxy.getInvocationHandler(proxy);
        RpcInvokeContext context = dha.getRpcInvokeContext();
        for(Map.Entry<String,String> entry: headers.entrySet()) {
            String name = entry.getKey();
            // Entries whose name or value is empty are skipped, and only header names are logged,
            // never the values.
            if(!TextUtils.isEmpty(name)) {
                String value = entry.getValue();
                if(!TextUtils.isEmpty(value)) {
                    GooseLog.log("Interceptor4H5Rpc",String.format("pre request setheader : [name:%s]",name));
                    context.addRequestHeader(name, value);
                }
            }
        }
        GooseLog.log("Interceptor4H5Rpc",String.format("headers : [%s]",context.getRequestHeaders().keySet()));
        return true;
    }

}
