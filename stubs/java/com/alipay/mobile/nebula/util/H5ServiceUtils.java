package com.alipay.mobile.nebula.util;

import com.alipay.mobile.nebula.provider.H5AppProvider;

/** Stand-in for the container's service lookup: the app center and its app database. */
public class H5ServiceUtils {
    public static H5ServiceUtils getAppCenterService() {
        return new H5ServiceUtils();
    }

    public H5AppProvider getAppDBService() {
        return H5Utils.getProvider(H5AppProvider.class.getName());
    }
}
