/*
 * Keeps a text log of liveness detection events, one line per event, each a millisecond offset, a
 * colon and a one-letter code (upper case for actions, lower case for failures). recordAction and
 * recordFailure both call appendTimestamp first, which on the first entry after construction or
 * reset writes the epoch time in seconds as a header line and fixes startTime. Every public method
 * is synchronized on the instance, so one entry is never split by another thread, and toString
 * returns the text so far.
 */
package com.megvii.livenessdetection.util;

import com.megvii.livenessdetection.Detector;

public final class DetectionActionLog {
    /**
     * -1 means no entry has been written since construction or the last reset; appendTimestamp
     * tests for it.
     */
    private long startTime = -1;
    private StringBuilder log = new StringBuilder();

    public final synchronized void recordAction(Detector.DetectionType act) {
        String chr;
        // A null type returns before the timestamp is written, so the log and startTime stay
        // unchanged.
        if (act == null) {
            return;
        }
        appendTimestamp();
        StringBuilder sb = this.log;
        switch (act) {
            case AIMLESS:
                chr = "A";
                break;
            case POS_PITCH:
                chr = "P";
                break;
            case NONE:
                chr = "N";
                break;
            // Any other type still gets a line with only its offset, such as "350:".
            default:
                chr = "";
                break;
            case POS_PITCH_UP:
                chr = "U";
                break;
            case POS_PITCH_DOWN:
                chr = "D";
                break;
            case POS_YAW:
                chr = "Y";
                break;
            case POS_YAW_LEFT:
                chr = "L";
                break;
            case POS_YAW_RIGHT:
                chr = "R";
                break;
            case BLINK:
                chr = "E";
                break;
            case MOUTH:
                chr = "M";
                break;
            case DONE:
                chr = "O";
                break;
        }
        // Example: BLINK as the first entry gives "<seconds>\n0:E\n", and MOUTH 1200 ms later adds
        // "1200:M\n".
        sb.append(chr);
        this.log.append("\n");
    }

    public final synchronized void recordFailure(Detector.DetectionFailedType type) {
        String chr;
        if (type == null) {
            return;
        }
        appendTimestamp();
        StringBuilder sb = this.log;
        switch (type) {
            case ACTIONBLEND:
                chr = "b";
                break;
            // Unmapped failure types leave a line with only the offset.
            default:
                chr = "";
                break;
            case FACELOSTNOTCONTINUOUS:
                chr = "l";
                break;
            case FACENOTCONTINUOUS:
                chr = "c";
                break;
            case NOTVIDEO:
                chr = "n";
                break;
            case MASK:
                chr = "m";
                break;
            case TOOMANYFACELOST:
                chr = "o";
                break;
            case TIMEOUT:
                chr = "t";
                break;
        }
        sb.append(chr);
        this.log.append("\n");
    }

    public final synchronized void reset() {
        // With startTime back at -1, the next entry writes a fresh seconds header.
        this.log = new StringBuilder();
        this.startTime = -1L;
    }

    // The first entry writes the start time in seconds; every entry is prefixed with milliseconds since start.
    private void appendTimestamp() {
        if (this.startTime == -1) {
            this.startTime = System.currentTimeMillis();
            this.log.append(System.currentTimeMillis() / 1000);
            this.log.append("\n");
        }
        this.log.append(System.currentTimeMillis() - this.startTime);
        this.log.append(":");
    }

    @Override
    public final synchronized String toString() {
        return this.log.toString();
    }
}
