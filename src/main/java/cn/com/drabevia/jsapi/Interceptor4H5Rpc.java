/*
 * Copies the shared header map into the request context of each RPC call before it is sent,
 * skipping entries whose key or value is empty. It then logs the header names the call carries and
 * lets the call go on.
 */
package cn.com.drabevia.jsapi;

import android.text.TextUtils;

import cn.com.drabedor.commonlib.GooseLog;

import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvocationHandler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * RPC interceptor that adds the headers pages set (setRPCHeader) to every RPC request.
 */
public class Interceptor4H5Rpc implements RpcInterceptor {
    /**
     * Public and static, so any code can change it; the concurrent map lets entries change while
     * preHandle iterates over them.
     */
    public static Map<String, String> headers = new ConcurrentHashMap<>();

    @Override
    public boolean preHandle(Object proxy, ThreadLocal<Object> rpcProxy, byte[] data, Class<?> clazz, Method method, Object[] args, Annotation rpcRunConfig, ThreadLocal<Map<String, Object>> threadLocal) throws RpcException {
        RpcInvocationHandler handler = (RpcInvocationHandler) Proxy.getInvocationHandler(proxy);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                handler.getRpcInvokeContext().addRequestHeader(entry.getKey(), entry.getValue());
            }
        }
        GooseLog.log("Interceptor4H5Rpc", String.format("headers : [%s]", handler.getRpcInvokeContext().getRequestHeaders().keySet()));
        // Returning true lets the call proceed.
        return true;
    }
}
