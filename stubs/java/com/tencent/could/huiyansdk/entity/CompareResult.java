package com.tencent.could.huiyansdk.entity;

/** Stand-in for the face SDK's result that the app hands back to end a check. */
public class CompareResult {
    private int errorCode;
    private String errorMsg;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
