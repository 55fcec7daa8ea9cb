/*
 * Maps recognize-type names to the strings the scan engine expects. getCurRecognizeTypes joins the
 * matched names with "|" in fixed enum order, whatever the order of the input and however often a
 * name repeats. For example, {"qrCode", "BARCODE", "qrcode"} gives "barCode|qrCode". Unknown names
 * are ignored, and if nothing matches the result is "default".
 */
package cn.com.drabevia.qr.adapter;

/**
 * this enum for recognize bar or qr code
 */
public enum RecognizeType {
    DEFAULT("default"),
    BAR_CODE("barCode"),
    QR_CODE("qrCode"),
    DM_CODE("dmCode"),
    PDF417_Code("pdf417Code");;

    String typeStr;

    RecognizeType(String typeStr) {
        this.typeStr = typeStr;
    }


    /**
     * 根据传入的识别码类型，获得设置给扫码引擎的String类型
     *
     * @param recognizeTypes 识别码类型字符串
     * @return 以"|"连接的类型字符串，无匹配时为默认类型
     */
    public static String getCurRecognizeTypes(String[] recognizeTypes) {
        if (recognizeTypes == null || recognizeTypes.length == 0) {
            return DEFAULT.typeStr;
        }
        StringBuilder sb = new StringBuilder();
        if (typeInArray(recognizeTypes, BAR_CODE)) {
            sb.append(BAR_CODE.typeStr).append("|");
        }
        if (typeInArray(recognizeTypes, QR_CODE)) {
            sb.append(QR_CODE.typeStr).append("|");
        }
        if (typeInArray(recognizeTypes, DM_CODE)) {
            sb.append(DM_CODE.typeStr).append("|");
        }
        if (typeInArray(recognizeTypes, PDF417_Code)) {
            sb.append(PDF417_Code.typeStr).append("|");
        }
        String values = sb.toString();
        if (values.length() == 0) {
            return DEFAULT.typeStr;
        } else {
            // Each match appended a trailing "|", so the last character is dropped;
            // "barCode|qrCode|" becomes "barCode|qrCode".
            return values.substring(0, values.length() - 1);
        }
    }

    private static boolean typeInArray(String[] recognizeTypes, RecognizeType type) {
        if (recognizeTypes == null || recognizeTypes.length == 0) {
            return false;
        }
        for (String it : recognizeTypes) {
            // Matching ignores case. A null element never matches, because equalsIgnoreCase
            // returns false for null.
            if (type.typeStr.equalsIgnoreCase(it)) {
                return true;
            }
        }
        return false;
    }
}
