/*
 * Contract for a JS API handler: it names the actions it accepts and handles them, returning
 * whether it consumed one.
 */
package cn.com.drabevia.goose.h5;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

/**
 *   处理jsapi事件的接口，由GooseJSApiProxy按action分发
 */
public interface GooseH5EventHandler {
     String[] getFilterActions();
     boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext);

}
