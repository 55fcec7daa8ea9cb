package com.mpaas.framework.adapter.api;

import com.alipay.mobile.framework.service.common.RpcService;

/** Stand-in for the framework's service lookup: gives the RPC service. */
public class MPFramework {
    public static Object getExternalService(String name) {
        return RpcService.class.getName().equals(name) ? RpcService.getInstance() : null;
    }
}
