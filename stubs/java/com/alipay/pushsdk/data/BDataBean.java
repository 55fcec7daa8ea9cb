package com.alipay.pushsdk.data;

import com.google.gson.Gson;

/** Stand-in for the push SDK's message bean read back from a message's JSON form. */
public class BDataBean extends MPPushMsg {
    public BDataBean(String id, String title, String content, String url, String action, String params) {
        super(id, title, content, url, action, params);
    }

    public static BDataBean create(String json) {
        return new Gson().fromJson(json, BDataBean.class);
    }
}
