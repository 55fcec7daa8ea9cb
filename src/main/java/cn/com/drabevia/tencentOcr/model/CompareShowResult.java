/*
 * Plain holder for the outcome of a compare call: string error code, message and extra message, a
 * data string, a request id, an ok flag, and the size and time recorded for the sent data. It has
 * no Gson annotations, and every value changes only through its setter.
 */
package cn.com.drabevia.tencentOcr.model;

import cn.com.drabevia.goose.base.BaseModel;

public class CompareShowResult implements BaseModel {
    /**
     * String code starting at "-3", the same default as ActionReflectResult.
     */
    private String errorCode = "-3";

    public String getData() {
        return data;
    }

    /**
     * data and requestId have no initializer, so they stay null until set, unlike the message
     * fields, which start empty.
     */
    private String data;
    private String errorMsg = "";
    private String extraErrorMsg = "";
    private String requestId;
    /**
     * Starts false, so the result reads as failed until setOk(true) is called.
     */
    private boolean isOk = false;
    /**
     * Size and time both start at -1, which lets a reader tell a value never set apart from a
     * measured zero; this class fixes no unit for either.
     */
    private long sendDataSize = -1L;
    private long sendUseTime = -1L;

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMsg() {
        return this.errorMsg;
    }

    public String getExtraErrorMsg() {
        return this.extraErrorMsg;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public long getSendDataSize() {
        return this.sendDataSize;
    }

    public long getSendUseTime() {
        return this.sendUseTime;
    }

    public boolean isOk() {
        return this.isOk;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExtraErrorMsg(String extraErrorMsg) {
        this.extraErrorMsg = extraErrorMsg;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSendDataSize(long sendDataSize) {
        this.sendDataSize = sendDataSize;
    }

    public void setSendUseTime(long sendUseTime) {
        this.sendUseTime = sendUseTime;
    }
}
