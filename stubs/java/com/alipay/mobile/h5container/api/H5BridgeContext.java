package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

/** Stand-in for the H5 container's bridge context: answers one JSAPI call on its page's bridge. */
public class H5BridgeContext {
    private final H5Bridge bridge;
    private Activity activity;

    public H5BridgeContext(H5Bridge bridge) {
        this.bridge = bridge;
    }

    public H5BridgeContext(H5Bridge bridge, Activity activity) {
        this.bridge = bridge;
        this.activity = activity;
    }

    /** The activity of the page that made the call. */
    public Activity getActivity() {
        return activity;
    }

    public boolean sendBridgeResult(JSONObject result) {
        bridge.sendResult(result);
        return true;
    }

    public void sendToWeb(String eventName, JSONObject data, H5CallBack callBack) {
        bridge.sendDataWarpToWeb(eventName, data, callBack);
    }
}
