/*
 * Unchecked exception carrying an STResultCode value, thrown by the config checks; both
 * constructors store the same code and differ only in argument order.
 */
package com.sensetime.ssidmobile.sdk.liveness.model;

public class STException extends RuntimeException {
    static {
        System.loadLibrary("llvmliveness");
    }
    private final int code;

    public STException(int code, String message) {
        super(message);
        this.code = code;
    }

    public STException(String message, int code) {
        super(message);
        this.code = code;
    }

    public native int getCode();
}
