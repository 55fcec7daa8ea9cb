package com.alipay.mobile.nebulacore;

import com.alipay.mobile.nebula.provider.H5ProviderManager;

/** Stand-in for the container core's entry: its provider manager. */
public class Nebula {
    private static final H5ProviderManager PROVIDER_MANAGER = new H5ProviderManager();

    public static H5ProviderManager getProviderManager() {
        return PROVIDER_MANAGER;
    }
}
