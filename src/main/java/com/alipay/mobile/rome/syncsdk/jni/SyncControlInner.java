/*
 * Declares the JNI entry points of the native sync engine; the methods have no Java bodies, so a
 * call only works once the native library is loaded. The class is package-private, so code outside
 * this package reaches these methods through SyncControl, which routes each call through
 * SyncNativeDelegate.
 */
package com.alipay.mobile.rome.syncsdk.jni;

import java.util.Map;

class SyncControlInner {

    public SyncControlInner() {}

    public static native void collectInitInfo(Map<String, String> paramsMap);

    public static native byte[] collectMessage3001();

    public static native void initialize();

    public static native void notifyLogin(String uid, String sid);

    public static native void notifyLogout();

    public static native void notifyNetworkChanged(boolean isReachable);

    public static native void notifyOnBackground();

    public static native void notifyOnForeground();
    
    public static native void notifySwitchApp(String appName, String appVersion, String deviceId, String userId, String sessionId);

    public static native void receiveData(String msgId, byte[] msgData);

    public static native void terminate();

}
