/*
 * Defines a contract with two methods: one handles an H5Event using an H5BridgeContext and returns
 * a boolean, the other returns an array of action strings.
 */
package com.ixrivio.cncbijsapiplugin.base;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

public interface BaseH5EventHandler {
    boolean handleEvent(H5Event paramH5Event, H5BridgeContext paramH5BridgeContext);
    String[] getFilterActions();
}
