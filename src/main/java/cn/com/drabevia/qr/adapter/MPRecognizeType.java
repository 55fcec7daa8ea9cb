package cn.com.drabevia.qr.adapter;

/**
 * this enum for recognize bar or qr code
 */
public enum MPRecognizeType {
    /**
     * Each value is turned into a ScanRequest.RecognizeType by MPScanner before it reaches the
     * engine.
     */
    QR_CODE,
    BAR_CODE,
    DM_CODE,
    PDF417_CODE
}
