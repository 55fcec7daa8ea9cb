package com.mpaas.framework.adapter.api;

import com.alipay.mobile.framework.service.common.RpcService;

/** Stand-in for the framework adapter: the external services by class name (the RPC service). */
public class MPFramework {
    private static final RpcService rpcService = new RpcService();

    public static Object getExternalService(String name) {
        return RpcService.class.getName().equals(name) ? rpcService : null;
    }
}
