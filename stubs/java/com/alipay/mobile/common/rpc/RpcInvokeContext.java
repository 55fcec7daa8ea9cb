package com.alipay.mobile.common.rpc;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the RPC client's per-proxy call settings: timeout and request headers. */
public class RpcInvokeContext {
    private final Map<String, String> requestHeaders = new HashMap<>();
    private long timeout;

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }

    public synchronized void addRequestHeader(String name, String value) {
        requestHeaders.put(name, value);
    }

    public synchronized void setRequestHeaders(Map<String, String> headers) {
        requestHeaders.clear();
        requestHeaders.putAll(headers);
    }

    public synchronized Map<String, String> getRequestHeaders() {
        return new HashMap<>(requestHeaders);
    }
}
