package com.alipay.mobile.common.rpc;

/** Stand-in for the RPC client's failure: a gateway call that could not be made or answered. */
public class RpcException extends RuntimeException {
    private int code;

    public RpcException(String msg) {
        super(msg);
    }

    public RpcException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return getMessage();
    }
}
