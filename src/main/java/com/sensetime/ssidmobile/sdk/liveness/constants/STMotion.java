package com.sensetime.ssidmobile.sdk.liveness.constants;

/**
 * The motions a user is asked for; the same bits as the stages of STLivenessStage.
 */
public @interface STMotion {
    int BLINK = 1;
    int MOUTH = 1 << 1;
    int NOD = 1 << 2;
    int YAW = 1 << 3;
}
