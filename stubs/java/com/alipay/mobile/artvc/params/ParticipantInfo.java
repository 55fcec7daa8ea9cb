// Stand-in for the RTC engine (ARTVC): a participant in the room and the streams it publishes.
package com.alipay.mobile.artvc.params;

import java.util.ArrayList;
import java.util.List;

public class ParticipantInfo {
    public String uid;
    public List<FeedInfo> feedList = new ArrayList<>();

    @Override
    public String toString() {
        return "ParticipantInfo{uid=" + uid + ", feedList=" + feedList + "}";
    }
}
