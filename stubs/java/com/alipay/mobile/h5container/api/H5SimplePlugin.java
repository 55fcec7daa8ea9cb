package com.alipay.mobile.h5container.api;

/** Stand-in for the H5 container's plugin base: takes the actions of its filter. */
public class H5SimplePlugin {
    public void onPrepare(H5EventFilter filter) { }

    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        return false;
    }

    public void onRelease() { }
}
