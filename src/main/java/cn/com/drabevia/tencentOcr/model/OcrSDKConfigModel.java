/*
 * SDK configuration holder: mode type, timeout, gzip switch, OCR type, language style and a nested
 * CustomConfigUiModel, plus a license file name constant. Every field except the nested UI model
 * has a default, so a new instance carries usable values before any setter runs.
 */
package cn.com.drabevia.tencentOcr.model;

import cn.com.drabevia.goose.base.BaseModel;

public class OcrSDKConfigModel implements BaseModel {
    /**
     * Static constant, so callers read the file name without an instance.
     */
    public final static String LICENSE_FILE = "tencentFaceOcr.lic";

    int modeType = 2; //模式类型
    /**
     * 20 * 1000 gives 20000 ms, or 20 seconds; setAutoTimeout also takes milliseconds and accepts
     * any int, zero or negative included.
     */
    int autoTimeout = 20 * 1000; //超时时间（毫秒）
    boolean openGzip = false; //是否开启Gzip压缩
    /**
     * Starts empty, not null.
     */
    String ocrType = "";
    String languageStyle = "SIMPLIFIED_CHINESE";
    public int getAutoTimeout() {
        return this.autoTimeout;
    }

    public CustomConfigUiModel getCustomConfigUiModel() {
        return customConfigUiModel;
    }

    public String getLanguageStyle() {
        return languageStyle;
    }

    public int getModeType() {
        return modeType;
    }

    public String getOcrType() {
        return ocrType;
    }

    public boolean isOpenGzip() {
        return openGzip;
    }

    public void setAutoTimeout(int autoTimeout) {
        this.autoTimeout = autoTimeout;
    }

    public void setCustomConfigUiModel(CustomConfigUiModel customConfigUiModel) {
        this.customConfigUiModel = customConfigUiModel;
    }

    public void setLanguageStyle(String languageStyle) {
        this.languageStyle = languageStyle;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public void setOcrType(String ocrType) {
        this.ocrType = ocrType;
    }

    public void setOpenGzip(boolean openGzip) {
        this.openGzip = openGzip;
    }

    /**
     * Declared last but set only through setCustomConfigUiModel; getCustomConfigUiModel returns
     * null until then.
     */
    CustomConfigUiModel customConfigUiModel;


}
