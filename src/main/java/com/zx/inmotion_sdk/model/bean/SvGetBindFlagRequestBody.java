/*
 * Request body for the bind-flag query; channel and method default to fixed values, and the
 * identifiers default to empty.
 */
package com.zx.inmotion_sdk.model.bean;

public class SvGetBindFlagRequestBody {
    public String caldaviaID = "";
    public String deviceID = "";
    public String channel = "inmotion";
    public String method = "svGetBindFlag";
    public String userID = "";
}
