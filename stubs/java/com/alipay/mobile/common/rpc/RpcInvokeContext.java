package com.alipay.mobile.common.rpc;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the RPC client's per-proxy call settings: the timeout, the request headers sent
 * with each call, and the response headers of the last call. The gateway reads the context of
 * the call it answers on the calling thread.
 */
public class RpcInvokeContext {
    private static final Map<Object, RpcInvokeContext> contexts = new WeakHashMap<>();
    private static final ThreadLocal<RpcInvokeContext> current = new ThreadLocal<>();
    private final Map<String, String> requestHeaders = new HashMap<>();
    private final Map<String, String> responseHeaders = new HashMap<>();
    private long timeout;

    public static synchronized RpcInvokeContext of(Object proxy) {
        return contexts.computeIfAbsent(proxy, key -> new RpcInvokeContext());
    }

    /** Starts a call through proxy on this thread: its response headers are those of this call. */
    public static void enter(Object proxy) {
        RpcInvokeContext context = of(proxy);
        context.responseHeaders.clear();
        current.set(context);
    }

    /** The context of the call being answered on this thread. */
    public static RpcInvokeContext current() {
        RpcInvokeContext context = current.get();
        return context == null ? new RpcInvokeContext() : context;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void setRequestHeaders(Map<String, String> headers) {
        requestHeaders.clear();
        requestHeaders.putAll(headers);
    }

    public void addRequestHeader(String key, String value) {
        requestHeaders.put(key, value);
    }

    public void removeRequestHeaders(String key) {
        requestHeaders.remove(key);
    }

    /** A request header by name, in any case. */
    public String getRequestHeader(String key) {
        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(key)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }
}
