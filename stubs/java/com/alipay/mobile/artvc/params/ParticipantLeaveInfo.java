// Stand-in for the RTC engine (ARTVC): a participant that left the room, and how (exitType, 0 for a plain leave).
package com.alipay.mobile.artvc.params;

public class ParticipantLeaveInfo {
    public String uid;
    public int exitType;

    @Override
    public String toString() {
        return "ParticipantLeaveInfo{uid=" + uid + ", exitType=" + exitType + "}";
    }
}
