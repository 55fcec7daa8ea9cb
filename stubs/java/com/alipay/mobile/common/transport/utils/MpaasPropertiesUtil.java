package com.alipay.mobile.common.transport.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** Stand-in for the platform's config reader: the app id from the manifest's "mpaas.appId" meta-data. */
public class MpaasPropertiesUtil {
    public static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("mpaas.appId");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
