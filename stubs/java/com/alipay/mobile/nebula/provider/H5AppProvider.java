package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.appcenter.model.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the container's app center: which offline package versions are installed and
 * downloaded, and the newest version of each app as the package server last told it. The package
 * server itself is the static published map (a server that can't be had here: whoever plays it
 * publishes versions, and download fails for a version it does not publish).
 */
public class H5AppProvider {
    private static final Map<String, String> published = new HashMap<>();
    private final Map<String, String> installed = new HashMap<>();
    private final Map<String, String> newest = new HashMap<>();
    private final Set<String> downloaded = new HashSet<>();

    public interface DownloadListener {
        void onProgress(int progress);

        void onFinish(boolean success);
    }

    public static synchronized void publish(String appId, String version) {
        published.put(appId, version);
    }

    public synchronized boolean fetchNewestVersions() {
        synchronized (H5AppProvider.class) {
            newest.putAll(published);
        }
        return true;
    }

    public synchronized String getVersion(String appId) {
        return newest.containsKey(appId) ? newest.get(appId) : installed.get(appId);
    }

    public synchronized boolean isInstalled(String appId, String version) {
        return version != null && version.equals(installed.get(appId));
    }

    public synchronized boolean isAvailable(String appId, String version) {
        return downloaded.contains(appId + "@" + version);
    }

    public void downloadApp(String appId, String version, DownloadListener listener) {
        boolean served;
        synchronized (H5AppProvider.class) {
            served = version != null && version.equals(published.get(appId));
        }
        if (served) {
            synchronized (this) {
                downloaded.add(appId + "@" + version);
            }
            listener.onProgress(100);
        }
        listener.onFinish(served);
    }

    public synchronized void install(String appId, String version) {
        installed.put(appId, version);
    }

    public synchronized Map<String, List<AppInfo>> getAllApp() {
        Map<String, List<AppInfo>> all = new HashMap<>();
        for (Map.Entry<String, String> entry : installed.entrySet()) {
            List<AppInfo> infos = new ArrayList<>();
            infos.add(new AppInfo(entry.getKey(), entry.getValue()));
            all.put(entry.getKey(), infos);
        }
        return all;
    }
}
