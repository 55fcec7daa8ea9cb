/*
 * Parses custom-message JSON into a CustomMessage with fastjson and exposes single fields of it.
 * It also checks whether a type code matches one of three fixed codes.
 */
package com.valtetix.remotebank.sdk.service;

import com.alibaba.fastjson.JSON;
import com.valtetix.remotebank.sdk.model.CustomMessage;

public final class StringCustomEscapingUtils {

    public static final String MESSAGE_CHANGE_RESOLUTION = "2001";//切换分辨率
    public static final String MESSAGE_TOGGLE_PPT = "2003";//切换PPT

    public static final String MESSAGE_TOGGLE_SCREEN = "2005";//切换屏幕共享

    /**
     * Each field getter parses the whole string anew, so reading several fields means several
     * parses; if parsing yields null, the getter throws NullPointerException.
     */
    public static String getData(String data) {
        return getRaw(data).getData();
    }

    public static String getMessage(String data) {
        return getRaw(data).getMessage();
    }

    public static CustomMessage getRaw(String data) {
        return JSON.parseObject(data, CustomMessage.class);
    }

    public static String getUserId(String data) {
        return getRaw(data).getUserId();
    }

    /**
     * The code checks are null-safe: a null code returns false. Only an exact match counts, so
     * "2001" matches but " 2001" does not.
     */
    public static boolean isChangingResolution(String raw) {
        return raw != null && raw.equals(MESSAGE_CHANGE_RESOLUTION);
    }

    public static boolean isPopoutPPTand(String data) {
        return getRaw(data).isPopoutPPTand();
    }

    public static boolean isScreenSharing(String data) {
        return getRaw(data).isScreen();
    }

    public static boolean isTogglingPPT(String raw) {
        return raw != null && raw.equals(MESSAGE_TOGGLE_PPT);
    }

    public static boolean isTogglingScreen(String raw) {
        return raw != null && raw.equals(MESSAGE_TOGGLE_SCREEN);
    }

}
