package com.alipay.mobile.common.transport.utils;

/** Stand-in for the network SDK's start-up listener: told when its native link library has loaded. */
public abstract class ExtendedAPNetworkStartupListener {
    public void afterBifrostLoadSuccess() {
    }
}
