package com.alipay.mobile.rome.syncservice;

import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.jni.SyncControl;

/**
 * Stand-in for the sync service's coordinator: binding the link to a user makes that user the
 * link's current one and tells the native sync library; binding to the device keeps no user.
 */
public class SyncCoordinator {
    private static volatile String boundApp;

    public static void prepareSync() {
        boundApp = null;
    }

    public static void bindPrincipal(String userId, String appName) {
        LongLinkAppInfo.getInstance().setUserId(userId);
        SyncControl.notifyLogin(userId, null);
        boundApp = appName;
    }

    public static void bindDevice(String appName) {
        boundApp = appName;
    }

    /** The ext info of a sync answer: the app the link is bound for. */
    public static String buildExtInfo(String appName) {
        return "appName=" + appName;
    }

    /** The app the link is bound for, null while none. */
    public static String getBoundApp() {
        return boundApp;
    }
}
