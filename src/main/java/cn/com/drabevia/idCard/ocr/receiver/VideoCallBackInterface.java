package cn.com.drabevia.idCard.ocr.receiver;

/**
 * Events of the scan video: recording failed, or it reached its longest length.
 */
public interface VideoCallBackInterface {
    void videoError();

    void videoFinished();
}
