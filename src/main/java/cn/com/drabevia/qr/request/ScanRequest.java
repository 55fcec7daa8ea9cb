/*
 * Holds the options for one scan or card-scan request as a mutable object whose setters store a
 * value and return the same instance, so calls can be chained. The constructor starts with scan
 * mode BARCODE and recognize types "default". setRecognizeType turns the chosen RecognizeType
 * constants into their string tokens, and RecognizeType.getCurRecognizeTypes merges them into one
 * "|"-separated string. The getters hand the stored values back, with getScanType returning the
 * mode's token rather than the enum.
 */
package cn.com.drabevia.qr.request;

/**
 * 扫码请求，用于配置不同的扫码/扫卡请求数据
 *
 */
public class ScanRequest {

    /**
     * 扫码类型
     * DEFAULT 默认支持25种识别码， 性能最弱
     * BARCODE 支持条形码，识别快速
     * QRCODE 支持二维码，识别快速
     * LOTTERY 彩票二维码，识别快速
     */
    public enum ScanType {
        /**
         * Each constant carries the string token that getScanType returns for the current mode.
         */
        DEFAULT("default"),
        BARCODE("bar"),
        QRCODE("qr"),
        LOTTERY("lottery");

        /**
         * Package-private and set once per constant by the enum constructor; code outside this
         * package reads it only through getScanType.
         */
        String typeStr;

        ScanType(String typeStr) {
            this.typeStr = typeStr;
        }
    }

    /**
     * 识别的码类型
     * DEFAULT 识别所有支持的码
     * BAR_CODE 识别条形码
     * QR_CODE 识别二维码
     * DM_CODE 识别DM码
     * PDF417_Code 识别PDF417码
     */
    public enum RecognizeType {
        /**
         * These tokens are matched case-insensitively by typeInArray when getCurRecognizeTypes
         * builds the combined string.
         */
        DEFAULT("default"),
        BAR_CODE("barCode"),
        QR_CODE("qrCode"),
        DM_CODE("dmCode"),
        PDF417_Code("pdf417Code");

        String typeStr;

        RecognizeType(String typeStr) {
            this.typeStr = typeStr;
        }

        /**
         * Joins recognized tokens with "|" in a fixed order: barCode, qrCode, dmCode, then
         * pdf417Code, whatever the input order. Each constant is tested once, so duplicates
         * collapse. For example {"QRCODE", "barCode", "qrCode"} gives "barCode|qrCode".
         */
        public static String getCurRecognizeTypes(String[] types) {
            // A null or empty array means no restriction and yields "default".
            if (types == null || types.length == 0) {
                return DEFAULT.typeStr;
            }
            StringBuilder sb = new StringBuilder();

            if (RecognizeType.typeInArray(types, BAR_CODE)) {
                sb.append(BAR_CODE.typeStr);
                sb.append("|");
            }
            if (RecognizeType.typeInArray(types, QR_CODE)) {
                sb.append(QR_CODE.typeStr);
                sb.append("|");
            }
            if (RecognizeType.typeInArray(types, DM_CODE)) {
                sb.append(DM_CODE.typeStr);
                sb.append("|");
            }
            if (RecognizeType.typeInArray(types, PDF417_Code)) {
                sb.append(PDF417_Code.typeStr);
                sb.append("|");
            }

            String s = sb.toString();
            // Nothing matched, for example {"foo"} or an array holding only "default", so the
            // result falls back to "default" instead of an empty string.
            if (s.length() == 0) {
                return DEFAULT.typeStr;
            } else {
                // Drops the trailing "|" left by the last append, so "barCode|qrCode|" becomes
                // "barCode|qrCode".
                return s.substring(0, s.length() - 1);
            }
        }

        private static boolean typeInArray(String[] types, RecognizeType type) {
            if (types == null || types.length == 0)
                return false;

            for (String t : types) {
                // equalsIgnoreCase returns false for a null entry, so null elements in the array
                // are skipped rather than throwing.
                if (type.typeStr.equalsIgnoreCase(t))
                    return true;
            }
            return false;
        }

    }

    /**
     * 数据类型
     * RAWDATA 只返回识别码中的文字信息
     */
    public enum DataType {
        /**
         * setDataType takes a plain String, so callers pass this token text themselves.
         */
        RAWDATA("rawData");

        String typeStr;

        DataType(String typeStr) {
            this.typeStr = typeStr;
        }
    }

    /**
     * 标题文字
     */
    private String mTitleText;

    /**
     * 提示文字
     */
    private String mViewText;

    /**
     * 相册按钮
     */
    private String mActionText;

    /**
     * 补光按钮-打开文字
     */
    private String mOpenTorchText;

    /**
     * 补光按钮-关闭文字
     */
    private String mCloseTorchText;

    /**
     * 相册/照相--动作配置
     */
    private String mActionConfig;

    /**
     * 业务流标识
     */
    private String mSourceId;

    /**
     * H5中Schema 协议
     */
    private String mActionUrl;

    /**
     * 扫码结果的返回方式
     */
    private String mDataType;

    /**
     * 支持的扫码类型，以|分割表示识别多种类型
     */
    private String mRecognizeTypes;

    /**
     * 扫码模式，默认为 ScanType.BARCODE
     */
    private ScanType mScanType;

    /**
     * 是否隐藏相册选择按钮
     */
    private boolean mNotSupportAlbum;

    /**
     * 回调地址
     */
    private String mCallBackUrl;

    /**
     * 额外参数JSON
     */
    private String mExtra;

    /**
     * 扫码结果编码
     */
    private String mObjectCharset;

    /**
     * Defaults: if setScanType is never called, getScanType returns "bar", and getRecognizeType
     * returns "default" until setRecognizeType is given at least one constant.
     */
    public ScanRequest() {
        mScanType = ScanType.BARCODE;
        mRecognizeTypes = RecognizeType.DEFAULT.typeStr;
    }

    public String getActionConfig() {
        return mActionConfig;
    }

    public String getActionText() {
        return mActionText;
    }

    public String getActionUrl() {
        return mActionUrl;
    }

    public String getCallBackUrl() {
        return mCallBackUrl;
    }

    public String getCharset() {
        return mObjectCharset;
    }

    public String getCloseTorchText() {
        return mCloseTorchText;
    }

    public String getDataType() {
        return mDataType;
    }

    public String getExtra() {
        return mExtra;
    }

    public boolean getNotSupportAlbum() {
        return mNotSupportAlbum;
    }

    public String getOpenTorchText() {
        return mOpenTorchText;
    }

    public String getRecognizeType() {
        return mRecognizeTypes;
    }

    public String getScanType() {
        // Reads the token from the stored enum, so the mode must not have been set to null.
        return mScanType.typeStr;
    }

    public String getSourceId() {
        return mSourceId;
    }

    public String getTitleText() {
        return mTitleText;
    }

    public String getViewText() {
        return mViewText;
    }

    /**
     * 设置相册拍照动作配置
     */
    public ScanRequest setActionConfig(String actionConfig) {
        this.mActionConfig = actionConfig;
        return this;
    }

    /**
     * 设置相册文字
     */
    public ScanRequest setActionText(String actionText) {
        this.mActionText = actionText;
        return this;
    }

    /**
     * 设置H5 Schema 协议
     */
    public ScanRequest setActionUrl(String actionUrl) {
        this.mActionUrl = actionUrl;
        return this;
    }

    /**
     * 设置回调地址
     */
    public ScanRequest setCallBackUrl(String callBackUrl) {
        this.mCallBackUrl = callBackUrl;
        return this;
    }

    /**
     * 设置关闭闪光灯按钮文字
     */
    public ScanRequest setCloseTorchText(String closeTorchText) {
        this.mCloseTorchText = closeTorchText;
        return this;
    }

    /**
     * 设置扫码/扫卡结果返回数据类型，
     * DataType.RAWDATA 只返回识别码中的文字信息
     */
    public ScanRequest setDataType(String dataType) {
        this.mDataType = dataType;
        return this;
    }

    /**
     * 设置额外参数JSON
     */
    public ScanRequest setExtra(String extra) {
        this.mExtra = extra;
        return this;
    }

    /**
     * 设置是否隐藏相册选择按钮 true 隐藏 false 不隐藏
     */
    public ScanRequest setNotSupportAlbum(boolean notSupportAlbum) {
        // Defaults to false, which leaves the album button shown.
        this.mNotSupportAlbum = notSupportAlbum;
        return this;
    }

    /**
     * 设置扫码结果编码
     */
    public ScanRequest setObjectCharset(String charset) {
        this.mObjectCharset = charset;
        return this;
    }

    /**
     * 设置打开闪关灯按钮文字
     */
    public ScanRequest setOpenTorchText(String openTorchText) {
        this.mOpenTorchText = openTorchText;
        return this;
    }

    /**
     * 设置识别的码类型
     * RecognizeType.DEFAULT 识别所有支持的码
     * RecognizeType.BAR_CODE 识别条形码
     * RecognizeType.QR_CODE 识别二维码
     * RecognizeType.DM_CODE 识别DM码
     * RecognizeType.PDF417_Code 识别PDF417码
     */
    public ScanRequest setRecognizeType(RecognizeType... recognizeType) {
        // With no arguments, the previous value is kept, either the constructor's "default" or an
        // earlier setting.
        if (recognizeType == null || recognizeType.length == 0) {
            return this;
        }

        int len = recognizeType.length;
        String[] types = new String[len];
        for (int i = 0; i < len; i++) {
            RecognizeType type = recognizeType[i];
            // DEFAULT anywhere in the arguments overrides the rest: types becomes null and the
            // result is "default". For example (QR_CODE, DEFAULT) gives "default".
            if (type == RecognizeType.DEFAULT) {
                types = null;
                break;
            } else {
                // Each element must be non-null, because reading typeStr from a null element
                // throws NullPointerException.
                types[i] = type.typeStr;
            }
        }

        // Replaces any earlier setting rather than adding to it. For example (PDF417_Code,
        // BAR_CODE) stores "barCode|pdf417Code".
        mRecognizeTypes = RecognizeType.getCurRecognizeTypes(types);
        return this;
    }

    /**
     * 设置扫码模式
     * ScanType.DEFAULT 默认支持25种识别码， 性能最弱
     * ScanType.BARCODE 支持条形码，识别快速
     * ScanType.QRCODE 支持二维码，识别快速
     * ScanType.LOTTERY 彩票二维码，识别快速
     */
    public ScanRequest setScanType(ScanType scanTybe) {
        // Stored as given. Passing null makes a later getScanType call throw NullPointerException,
        // so callers must pass a constant.
        this.mScanType = scanTybe;
        return this;
    }

    /**
     * 业务流表识
     */
    public ScanRequest setSourceId(String souceId) {
        this.mSourceId = souceId;
        return this;
    }

    /**
     * 设置标题
     */
    public ScanRequest setTitleText(String titleText) {
        this.mTitleText = titleText;
        return this;
    }

    /**
     * 设置扫码内提示文字
     */
    public ScanRequest setViewText(String viewText) {
        this.mViewText = viewText;
        return this;
    }
}
