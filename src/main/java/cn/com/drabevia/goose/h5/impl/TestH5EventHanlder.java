/*
 * Handles the H5 "testApi" bridge call: it reads param1 and param2 from the event and sends back a
 * success result whose message echoes the action and both parameters.
 */
package cn.com.drabevia.goose.h5.impl;

import cn.com.drabevia.goose.h5.GooseH5EventHandler;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

public class TestH5EventHanlder implements GooseH5EventHandler {

    @Override
    public String[] getFilterActions() {
        return new String[]{"testApi"};
    }

    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        JSONObject jsonObject = h5Event.getParam();
        // A missing parameter reads as null and prints as "null", e.g. only param1 "x" gives
        // "testApi with x,null was handled by native."
        String param1 = jsonObject.getString("param1");
        String param2 = jsonObject.getString("param2");
        JSONObject data = new JSONObject();

        data.put("success", true);
        data.put("message", h5Event.getAction() + " with " + param1 + "," + param2 + " was handled by native.");
        h5BridgeContext.sendBridgeResult(data);
        return true;
    }
}
