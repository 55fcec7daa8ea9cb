package com.minofen.sdkauthcheck.core;

/** Receives the SDK auth check's result: "0" authorised, otherwise the failure code and message. */
public interface ICheckSDKListener {
    void onGetCheckResult(String code, String msg);
}
