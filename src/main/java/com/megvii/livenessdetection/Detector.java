package com.megvii.livenessdetection;

/**
 * The liveness detector's kinds of action and of failure, as DetectionActionLog records them.
 */
public final class Detector {

    public enum DetectionType {
        NONE, AIMLESS, POS_PITCH, POS_PITCH_UP, POS_PITCH_DOWN, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT, BLINK, MOUTH, DONE
    }

    public enum DetectionFailedType {
        ACTIONBLEND, FACELOSTNOTCONTINUOUS, FACENOTCONTINUOUS, NOTVIDEO, MASK, TOOMANYFACELOST, TIMEOUT
    }
}
