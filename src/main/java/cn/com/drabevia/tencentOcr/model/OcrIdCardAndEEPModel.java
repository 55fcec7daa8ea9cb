/*
 * Holder for a URL, fastjson headers, an id, a card type and an image position, with
 * package-private fields and plain accessors that store and return values as given.
 */
package cn.com.drabevia.tencentOcr.model;

import cn.com.drabevia.goose.base.BaseModel;

import com.alibaba.fastjson.JSONObject;

public class OcrIdCardAndEEPModel implements BaseModel {
    String url;
    JSONObject headers;
    String catfishId;
    /**
     * card_type is a String starting as "0"; the underscore name carries through to getCard_type
     * and setCard_type.
     */
    String card_type = "0";
    /**
     * imagePosition, like url, headers and catfishId, starts null.
     */
    String imagePosition;

    public String getCard_type() {
        return card_type;
    }

    public String getCatfishId() {
        return catfishId;
    }

    public JSONObject getHeaders() {
        return headers;
    }

    public String getImagePosition() {
        return imagePosition;
    }

    public String getUrl() {
        return url;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }

    public void setCatfishId(String catfishId) {
        this.catfishId = catfishId;
    }

    public void setHeaders(JSONObject headers) {
        this.headers = headers;
    }

    public void setImagePosition(String imagePosition) {
        this.imagePosition = imagePosition;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
