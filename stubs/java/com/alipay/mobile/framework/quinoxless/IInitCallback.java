package com.alipay.mobile.framework.quinoxless;

/** Stand-in for the mobile framework's init callback: runs once the framework is up. */
public interface IInitCallback {
    void onPostInit();
}
