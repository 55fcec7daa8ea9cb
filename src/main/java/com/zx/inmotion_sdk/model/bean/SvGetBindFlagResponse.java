package com.zx.inmotion_sdk.model.bean;

/**
 * Gson fills this by field name, so keys must match exactly, including the casing of caldaViaID. A
 * missing bindFlags object leaves getBindFlags returning null.
 */
public class SvGetBindFlagResponse {

    BindFlags bindFlags;
    String coolOffEndTime;
    String caldaViaID;
    String returnCode;
    String returnMsg;

    public BindFlags getBindFlags() {
        return bindFlags;
    }

    public String getCoolOffEndTime() {
        return coolOffEndTime;
    }

    public String getCaldaViaID() {
        return caldaViaID;
    }

    public String getReturnCode() {
        return returnCode;
    }

    public String getReturnMsg() {
        return returnMsg;
    }

    public void setBindFlags(BindFlags bindFlags) {
        this.bindFlags = bindFlags;
    }

    public void setCoolOffEndTime(String coolOffEndTime) {
        this.coolOffEndTime = coolOffEndTime;
    }

    public void setCaldaViaID(String caldaViaID) {
        this.caldaViaID = caldaViaID;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public void setReturnMsg(String returnMsg) {
        this.returnMsg = returnMsg;
    }
}
