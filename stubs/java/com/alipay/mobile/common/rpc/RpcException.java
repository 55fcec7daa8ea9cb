package com.alipay.mobile.common.rpc;

/** Stand-in for the RPC client's failure: a gateway call that could not be made or answered. */
public class RpcException extends RuntimeException {
    public RpcException(String msg) {
        super(msg);
    }

    public String getMsg() {
        return getMessage();
    }
}
