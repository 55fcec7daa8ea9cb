package com.valtetix.remotebank.sdk;

/**
 * What the local stream publishes: 0 the camera; any other type a source other than the camera.
 */
public final class VideoSource {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
