package com.alipay.mobile.nebulaappcenter.app;

import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.List;
import java.util.Map;

/** Stand-in for the container's app database: the installed apps. */
public class H5NebulaDBService {
    public static H5NebulaDBService getInstance() {
        return new H5NebulaDBService();
    }

    public Map<String, List<com.alipay.mobile.nebula.appcenter.model.AppInfo>> getInstalledApp() {
        return H5Utils.<H5AppProvider>getProvider(H5AppProvider.class.getName()).getAllApp();
    }
}
