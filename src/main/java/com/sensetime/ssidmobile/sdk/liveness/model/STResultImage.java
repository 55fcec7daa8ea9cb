package com.sensetime.ssidmobile.sdk.liveness.model;

/**
 * An image of a result: a JPEG of the face.
 */
public class STResultImage {
    public final byte[] image;

    public STResultImage(byte[] image) {
        this.image = image;
    }
}
