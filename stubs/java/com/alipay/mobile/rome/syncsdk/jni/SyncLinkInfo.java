package com.alipay.mobile.rome.syncsdk.jni;

import com.alipay.mobile.rome.syncsdk.util.AppContextHelper;

/** Stand-in for the sync link's client info: the app's name (its package). */
class SyncLinkInfo {
    static String getAppName() {
        return AppContextHelper.getApplicationContext().getPackageName();
    }
}
