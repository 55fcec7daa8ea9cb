package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.rpc.RpcInvokeContext;

/** Stand-in for the framework's RPC service: the call settings of each RPC proxy. */
public class RpcService {
    public RpcInvokeContext getRpcInvokeContext(Object proxy) {
        return RpcInvokeContext.of(proxy);
    }
}
