package com.alipay.mobile.rome.syncsdk.util;

/** Stand-in for the sync SDK's error codes. */
public enum ErrorCode {
    NATIVE_FUNCTION_EXECUTE_FAIL(9001, "native function execute fail"),
    NATIVE_DELEGATE_INITIALIZE_FAIL(9002, "native delegate initialize fail");

    private final int errCode;
    private final String errMsg;

    ErrorCode(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
