package com.alipay.pushsdk.rpc.net;

/** Stand-in for the push server's answer to a vendor-channel token report. */
public class ResultBean {
    public boolean success;
    public String code;
}
