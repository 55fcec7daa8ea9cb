/*
 * Mutable message record holding a key/value pair of strings, a user id and two flags, with
 * accessors over public fields.
 */
package com.valtetix.remotebank.sdk.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The JSONField annotation makes fastjson write and read mScreen under the JSON key isScreen.
 */
public final class CustomMessage {

    /**
     * 自定义消息key
     */
    public String mMessage;
    /**
     * 自定义消息Value
     */
    public String mData;
    /**
     * 是否截屏
     */
    @JSONField(name = "isScreen")
    public boolean mScreen;

    /**
     * Plain string with no checks; null until set.
     */
    public String mUserId;

    /**
     * Defaults to false, as mScreen does, until a setter or parsed JSON sets it.
     */
    public boolean mPopoutPPTand;

    public boolean isPopoutPPTand() {
        return mPopoutPPTand;
    }

    public void setPopoutPPTand(boolean popoutPPTand) {
        mPopoutPPTand = popoutPPTand;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getData() {
        return mData;
    }

    public void setData(String data) {
        mData = data;
    }

    public boolean isScreen() {
        return mScreen;
    }

    public void setScreen(boolean screen) {
        mScreen = screen;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
