/*
 * Exposes the stored referrer details to the H5 page through the JS bridge: it registers for the
 * getStoreReferrer action and answers it by sending the shared StoreReferrerInfo, converted to
 * JSON, as the bridge result.
 */
package com.ixrivio.cncbijsapiplugin.referrer;

import cn.com.drabevia.goose.h5.GooseH5EventHandler;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

public class StoreReferrerHandler implements GooseH5EventHandler {

    private final StoreReferrerInfo referrerInfo;

    public StoreReferrerHandler(final StoreReferrerInfo referrerInfo){
        this.referrerInfo = referrerInfo;
    }

    @Override
    public String[] getFilterActions() {
        return new String[]{"getStoreReferrer"};
    }

    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        // The action name is matched ignoring case; any other action returns false so another
        // handler can take it.
        if("getStoreReferrer".equalsIgnoreCase(h5Event.getAction())) {
            h5BridgeContext.sendBridgeResult(referrerInfo.asJson());
            return true;
        }
        return false;
    }
}
