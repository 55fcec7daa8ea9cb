package com.alipay.mobile.nebula.util;

import android.content.Context;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.provider.H5AppProvider;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the container's utilities: the app context and the providers by name. */
public class H5Utils {
    private static final Map<String, Object> providers = new HashMap<>();

    static {
        providers.put(H5AppProvider.class.getName(), new H5AppProvider());
    }

    public static Context getContext() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getProvider(String name) {
        return (T) providers.get(name);
    }

    public static synchronized void setProvider(String name, Object provider) {
        providers.put(name, provider);
    }
}
