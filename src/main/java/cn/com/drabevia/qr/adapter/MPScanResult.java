/*
 * Converts a MaScanResult from the scan engine into decoded text plus an MPRecognizeType.
 * Instances come only from fromMaScanResult, because the constructor is private.
 */
package cn.com.drabevia.qr.adapter;

import com.alipay.mobile.mascanengine.MaScanResult;

/**
 * 扫码结果
 *
 */
public class MPScanResult {

    private MPScanResult() {
    }

    public static MPScanResult fromMaScanResult(MaScanResult result) {
        MPScanResult out = new MPScanResult();
        // A null input still returns an object, with both text and type left null.
        if (result != null) {
            out.text = result.text;
            switch (result.type) {
                case QR:
                    out.mpRecognizeType = MPRecognizeType.QR_CODE;
                    break;
                case PDF417:
                    out.mpRecognizeType = MPRecognizeType.PDF417_CODE;
                    break;
                case DM:
                    out.mpRecognizeType = MPRecognizeType.DM_CODE;
                    break;
                // Any engine type other than QR, PDF417 or DM is treated as a bar code, so every
                // linear symbology collapses into BAR_CODE.
                default:
                    out.mpRecognizeType = MPRecognizeType.BAR_CODE;
                    break;

            }
        }
        return out;
    }

    private String text;
    private MPRecognizeType mpRecognizeType;

    public MPRecognizeType getMPRecognizeType() {
        return mpRecognizeType;
    }

    public String getText() {
        return text;
    }

    public void setMPRecognizeType(MPRecognizeType mpRecognizeType) {
        this.mpRecognizeType = mpRecognizeType;
    }

    public void setText(String text) {
        this.text = text;
    }

}
