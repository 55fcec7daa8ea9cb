// Stand-in for the RTC engine (ARTVC): what joinRoom takes; an empty roomId asks the engine to create a room.
package com.alipay.mobile.artvc.params;

public class JoinRoomParams {
    public String uid;
    public String bizName;
    public String signature;
    public String roomId;
    public String rtoken;
    public int envType;
    public String worksapceId;
    public String appid;
}
