// Stand-in for the RTC engine (ARTVC): the room joined or created, and its token.
package com.alipay.mobile.artvc.params;

public class RoomInfo {
    public String roomId;
    public String rtoken;

    @Override
    public String toString() {
        return "RoomInfo{roomId=" + roomId + ", rtoken=" + rtoken + "}";
    }
}
