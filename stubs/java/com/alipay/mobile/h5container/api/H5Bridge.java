package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a page's JS bridge: the container renders no page, so every result and web event
 * sent to the page is kept here, in order, for whoever plays the page.
 */
public class H5Bridge {
    private final List<JSONObject> messages = new ArrayList<>();

    public synchronized void sendDataWarpToWeb(String eventName, JSONObject data, H5CallBack callBack) {
        JSONObject message = new JSONObject();
        message.put("event", eventName);
        message.put("data", data);
        messages.add(message);
    }

    synchronized void sendResult(JSONObject result) {
        JSONObject message = new JSONObject();
        message.put("result", result);
        messages.add(message);
    }

    /** Returns what reached the page since the last call, and forgets it. */
    public synchronized List<JSONObject> takeMessages() {
        List<JSONObject> taken = new ArrayList<>(messages);
        messages.clear();
        return taken;
    }
}
