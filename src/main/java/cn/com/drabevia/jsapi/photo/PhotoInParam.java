/*
 * Holds the capture options a web page sends with its request. fastjson fills it from the event's
 * JSON, and any field the JSON leaves out keeps the value set here.
 */
package cn.com.drabevia.jsapi.photo;

import cn.com.drabevia.goose.base.BaseModel;

public class PhotoInParam implements BaseModel {
    /**
     * Passed to Bitmap.compress, which reads it as 0 to 100 and ignores it for PNG output.
     */
    int quality = 75;
    String destinationType = "FILE";
    String mediaType = "PICTURE";
    String encodingType = "PNG";

    public String getDestinationType() {
        return destinationType;
    }

    public String getEncodingType() {
        return encodingType;
    }

    public String getMediaType() {
        return mediaType;
    }

    public int getQuality() {
        return quality;
    }

    public void setDestinationType(String destinationType) {
        this.destinationType = destinationType;
    }

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}
