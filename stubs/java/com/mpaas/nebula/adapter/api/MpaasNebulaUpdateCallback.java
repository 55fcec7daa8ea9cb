package com.mpaas.nebula.adapter.api;

/** Stand-in for the container's update callback: whether the app list was fetched, and all went well. */
public abstract class MpaasNebulaUpdateCallback {
    public void onResult(boolean success, boolean isLimit) { }

    public void onResult(boolean success, boolean isFromPreset, String appId) { }
}
