package com.alipay.mobile.common.rpc;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the RPC client's per-proxy call settings: the timeout, the request headers sent
 * with each call, and the response headers of the last call. The gateway reads the context of
 * the call it answers on the calling thread.
 */
public class RpcInvokeContext {
    private static final ThreadLocal<RpcInvokeContext> current = new ThreadLocal<>();
    private final Map<String, String> requestHeaders = new HashMap<>();
    private final Map<String, String> responseHeaders = new HashMap<>();
    private long timeout;
    private String gwUrl;

    /** Starts a call with this context on this thread: its response headers are those of this call. */
    void enter() {
        responseHeaders.clear();
        current.set(this);
    }

    /** The context of the call being answered on this thread. */
    public static RpcInvokeContext current() {
        RpcInvokeContext context = current.get();
        return context == null ? new RpcInvokeContext() : context;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    /** The gateway address for this proxy's calls (the in-process gateway answers them all). */
    public void setGwUrl(String gwUrl) {
        this.gwUrl = gwUrl;
    }

    public synchronized void addRequestHeader(String name, String value) {
        requestHeaders.put(name, value);
    }

    public synchronized void removeRequestHeaders(String name) {
        requestHeaders.remove(name);
    }

    public synchronized void setRequestHeaders(Map<String, String> headers) {
        requestHeaders.clear();
        requestHeaders.putAll(headers);
    }

    public synchronized Map<String, String> getRequestHeaders() {
        return new HashMap<>(requestHeaders);
    }

    /** A request header by name, in any case. */
    public synchronized String getRequestHeader(String name) {
        for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(name)) {
                return entry.getValue();
            }
        }
        return null;
    }

    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }
}
