package com.alipay.mobile.bqcscanservice;

/** Stand-in for the scan service's error: its kind and message. */
public class BQCScanError {

    public enum ErrorType {
        NoError,
        CameraOpenError,
        CameraPreviewError,
        initEngineError,
        ScanTypeNotSupport
    }

    /** Thrown when the camera cannot be operated as asked. */
    public static class OperateCameraException extends RuntimeException {
        public OperateCameraException(String msg) {
            super(msg);
        }
    }

    public final ErrorType type;
    public final String msg;

    public BQCScanError(ErrorType type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
