package com.sensetime.ssidmobile.sdk.liveness.constants;

/**
 * How far a camera image is turned from upright: 0, 90, 180 or 270 degrees.
 */
public @interface STImageOrientation {
    int UP = 0;
    int LEFT = 1;
    int DOWN = 2;
    int RIGHT = 3;
}
