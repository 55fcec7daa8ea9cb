/*
 * Result filled from JSON through Gson: the SerializedName annotations map the keys errorcode,
 * errormsg and live_images onto the fields, and toString prints all three, using Arrays.toString
 * so the image array shows its elements rather than an identity hash.
 */
package cn.com.drabevia.tencentOcr.model;

import cn.com.drabevia.goose.base.BaseModel;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * 活体检测结果模型
 */
public class ActionLiveResult implements BaseModel {
    /**
     * 错误码
     */
    @SerializedName("errorcode")
    private int errorCode = -1;
    /**
     * The -1 code above and this empty message stay in place when the JSON lacks these keys,
     * because Gson builds the object through the implicit no-argument constructor.
     */
    @SerializedName("errormsg")
    private String errorMsg = "";

    /**
     * Stays null when live_images is absent; toString still works, since Arrays.toString prints
     * "null" for a null array.
     */
    @SerializedName("live_images")
    private String[] liveImages;

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    /**
     * Returns the array itself, so a caller that changes its elements changes this result too.
     */
    public String[] getLiveImages() {
        return this.liveImages;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setLiveImages(String[] liveImages) {
        this.liveImages = liveImages;
    }

    @Override
    public String toString() {
        return "ActionLiveResult{" +
                "errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                ", liveImages=" + Arrays.toString(liveImages) +
                '}';
    }
}
