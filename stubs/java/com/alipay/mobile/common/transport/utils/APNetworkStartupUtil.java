package com.alipay.mobile.common.transport.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the network SDK's start-up state: whether its native link library (bifrost) has
 * loaded. The host calls bifrostLoaded once the library is up; the listeners are told then.
 */
public class APNetworkStartupUtil {
    private static volatile boolean loaded;
    private static final List<ExtendedAPNetworkStartupListener> listeners = new CopyOnWriteArrayList<>();

    public static void registerNetworkStartupListener(ExtendedAPNetworkStartupListener listener) {
        listeners.add(listener);
    }

    public static boolean isBifrostLoadSuccess() {
        return loaded;
    }

    public static void bifrostLoaded() {
        loaded = true;
        for (ExtendedAPNetworkStartupListener listener : listeners) {
            listener.afterBifrostLoadSuccess();
        }
    }
}
