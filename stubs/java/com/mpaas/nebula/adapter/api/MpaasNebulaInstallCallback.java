package com.mpaas.nebula.adapter.api;

/** Stand-in for the container's install callback. */
public abstract class MpaasNebulaInstallCallback {
    public void onAppHasInstalled(String appId, String version) { }

    public void onResult(boolean success, boolean isNotify) { }
}
