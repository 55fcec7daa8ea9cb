/*
 * Gson-mapped result for the errorcode, errormsg and best_image keys, all held as strings, with
 * toString printing the three fields.
 */
package cn.com.drabevia.tencentOcr.model;

import cn.com.drabevia.goose.base.BaseModel;

import com.google.gson.annotations.SerializedName;

public class ActionReflectResult implements BaseModel {
    /**
     * Unlike ActionLiveResult, the code here is a String and starts as "-3", so a response without
     * errorcode leaves "-3" in place.
     */
    @SerializedName("errorcode")
    private String errorCode = "-3";
    @SerializedName("errormsg")
    private String errorMsg = "";

    /**
     * Starts as the empty string rather than null, so a missing best_image yields "".
     */
    @SerializedName("best_image")
    private String bestImage = "";

    public String getBestImage() {
        return bestImage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setBestImage(String bestImage) {
        this.bestImage = bestImage;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "ActionReflectResult{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", bestImage='" + bestImage + '\'' +
                '}';
    }
}
