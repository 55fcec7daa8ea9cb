/*
 * Holds store install-referrer data and turns it into a fastjson object for the bridge handler.
 * Fields start as empty strings, zeros and false, and isInitted stays false until initWith runs,
 * so a page reading the data before that gets these defaults together with isInitted false.
 */
package com.ixrivio.cncbijsapiplugin.referrer;

import com.alibaba.fastjson.JSONObject;

public class StoreReferrerInfo {

    private String platform = "";
    public boolean isInitted = false;
    private String referrerUrl = "";
    private long referrerClickTime = 0;
    private long installTime = 0;
    private boolean isInstantExperience = false;

    public JSONObject asJson(){
        JSONObject referrerInfoJsonObject = new JSONObject();
        referrerInfoJsonObject.put("platform", this.platform);
        referrerInfoJsonObject.put("isInitted", this.isInitted);
        referrerInfoJsonObject.put("referrerUrl", this.referrerUrl);
        referrerInfoJsonObject.put("referrerClickTime", this.referrerClickTime);
        referrerInfoJsonObject.put("installTime", this.installTime);
        referrerInfoJsonObject.put("isInstantExperience", this.isInstantExperience);
        return referrerInfoJsonObject;
    }

    /**
     * Sets every field in one call and marks the object as initialised; the values are stored
     * exactly as passed in.
     */
    public void initWith(
            final String platform,
            final String referrerUrl,
            final long referrerClickTime,
            final long installTime,
            final boolean isInstantExperience
    ){
        this.isInitted = true;
        this.platform = platform;
        this.referrerUrl = referrerUrl;
        this.referrerClickTime = referrerClickTime;
        this.installTime = installTime;
        this.isInstantExperience = isInstantExperience;
    }

}
