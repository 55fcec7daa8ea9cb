/*
 * Plugin class names are kept once each, in registration order, and handed out as a copy. The
 * offline-package and update calls look up H5AppProvider through H5Utils afresh each time, and the
 * calls with callbacks answer them before returning.
 */
package com.mpaas.nebula.adapter.api;

import android.content.Intent;
import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the H5 container's entry points: plugins are recorded by class name and created
 * for each page; startApp opens the container activity; the offline-package calls go to the app
 * center (H5AppProvider), which asks the package server for the newest versions.
 */
public class MPNebula {
    private static final List<String> pluginClassNames = new ArrayList<>();

    public static synchronized void registerH5Plugin(String className, String bundleName, String scope, String[] actions) {
        if (!pluginClassNames.contains(className)) {
            pluginClassNames.add(className);
        }
    }

    public static synchronized List<String> getPluginClassNames() {
        return new ArrayList<>(pluginClassNames);
    }

    public static void startApp(String appId, Bundle params) {
        Intent intent = new Intent(LauncherApplicationAgent.getInstance().getApplicationContext(), H5Activity.class);
        intent.putExtras(params);
        intent.putExtra("appId", appId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        LauncherApplicationAgent.getInstance().getApplicationContext().startActivity(intent);
    }

    public static void loadOfflineNebula(String jsonFile, MPNebulaOfflineInfo... infos) {
        for (MPNebulaOfflineInfo info : infos) {
            provider().install(info.appId, info.version);
        }
    }

    public static void updateAllApp(MpaasNebulaUpdateCallback callback) {
        updateAllApp(callback, false);
    }

    public static void updateAllApp(MpaasNebulaUpdateCallback callback, boolean force) {
        boolean fetched = provider().fetchNewestVersions();
        callback.onResult(fetched, fetched);
        callback.onResult(fetched, false, null);
    }

    public static void installApp(String appId, MpaasNebulaInstallCallback callback) {
        H5AppProvider provider = provider();
        String version = provider.getVersion(appId);
        if (provider.isInstalled(appId, version)) {
            callback.onAppHasInstalled(appId, version);
        } else if (provider.isAvailable(appId, version)) {
            provider.install(appId, version);
            callback.onResult(true, false);
        } else {
            callback.onResult(false, false);
        }
    }

    private static H5AppProvider provider() {
        return H5Utils.getProvider(H5AppProvider.class.getName());
    }
}
