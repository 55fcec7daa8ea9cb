package cn.com.drabevia.idCard.ocr.receiver;

/**
 * Where the HK ID card scan reports its outcome: a code (10000 success with the result JSON in
 * errorMsg, 10001 video failed, 10002 cancelled, 10003 timeout, 10004 invalid, 10005 dark,
 * 10006 exposure, 10007 lost, 10008 card mismatch) and a message.
 */
public interface HKOcrResultCallBack {
    void result(int errorCode, String errorMsg);
}
