package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.util.H5Utils;

/** Stand-in for the container's provider manager: the providers set by name (see H5Utils). */
public class H5ProviderManager {
    public <T> T getProvider(String name) {
        return H5Utils.getProvider(name);
    }
}
