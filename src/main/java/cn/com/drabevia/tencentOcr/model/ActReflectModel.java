/*
 * Plain mutable holder, implementing BaseModel, for two URL strings, an id string, a fastjson
 * JSONObject of headers and a tips message; each getter and setter returns or stores the reference
 * as given, with no checks, so a null passed in stays null.
 */
package cn.com.drabevia.tencentOcr.model;

import cn.com.drabevia.goose.base.BaseModel;

import com.alibaba.fastjson.JSONObject;

public class ActReflectModel implements BaseModel {
    /**
     * Fields are package-private, so other classes in this package can read or write them directly
     * without going through the setters.
     */
    String urlGetLiveType;
    String urlFaceLive;
    String catfishId;
    JSONObject headers;
    String tipsMessage;

    public String getCatfishId() {
        return catfishId;
    }

    public JSONObject getHeaders() {
        return headers;
    }

    public String getTipsMessage() {
        return tipsMessage;
    }

    public String getUrlFaceLive() {
        return urlFaceLive;
    }

    public String getUrlGetLiveType() {
        return urlGetLiveType;
    }

    public void setCatfishId(String catfishId) {
        this.catfishId = catfishId;
    }

    public void setHeaders(JSONObject headers) {
        this.headers = headers;
    }

    public void setTipsMessage(String tipsMessage) {
        this.tipsMessage = tipsMessage;
    }

    public void setUrlFaceLive(String urlFaceLive) {
        this.urlFaceLive = urlFaceLive;
    }

    public void setUrlGetLiveType(String urlGetLiveType) {
        this.urlGetLiveType = urlGetLiveType;
    }
}
