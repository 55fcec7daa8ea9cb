/*
 * Reads the app id and workspace id from the manifest's application meta-data, null when absent or
 * unreadable.
 */
package com.alipay.mobile.common.transport.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/** Stand-in for the platform's config reader: the app id and workspace from the manifest's meta-data. */
public class MpaasPropertiesUtil {
    public static String getAppId(Context context) {
        return metaData(context, "mpaas.appId");
    }

    public static String getWorkspaceId(Context context) {
        return metaData(context, "mpaas.workspaceId");
    }

    private static String metaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
