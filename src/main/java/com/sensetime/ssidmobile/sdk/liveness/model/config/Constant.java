/*
 * Package-private default values for the config builders, such as a 0.85 liveness threshold, 10000
 * ms ready and motion timeouts and a 5000 ms color timeout; MOTIONS {4, 8, 2, 1} is the default
 * motion order.
 */
package com.sensetime.ssidmobile.sdk.liveness.model.config;

interface Constant {
    float LIVENESS_THRESHOLD = 0.85f;
    long TIMEOUT_MILLIS = 10000;
    long MIN_DETECT_MILLIS = 3000;
    long COLOR_TIMEOUT_MILLIS = 5000;
    float GLARE_THRESHOLD = 0.8f;
    float DARK_THRESHOLD = 0.2f;
    float BLUR_THRESHOLD = 0.44f;
    boolean IS_DEFAKE = false;
    boolean ALLOW_MULTI_TARGET = true;
    boolean ALLOW_EYE_CLOSE = false;
    boolean ALLOW_MOUTH_OPEN = false;
    boolean ALLOW_HEAD_TILTED = false;
    boolean ALLOW_BROW_OCCLUSION = true;
    boolean ALLOW_EYE_OCCLUSION = false;
    boolean ALLOW_MOUTH_OCCLUSION = false;
    boolean ALLOW_FACE_MASK = false;
    long MOTION_TIMEOUT_MILLIS = 10000;
    int[] MOTIONS = {4, 8, 2, 1};
}
