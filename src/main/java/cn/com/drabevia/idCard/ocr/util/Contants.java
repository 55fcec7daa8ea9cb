package cn.com.drabevia.idCard.ocr.util;

/**
 * State shared by the HK ID card scan: the card type and the time stamps sent with a result.
 */
public class Contants {
    /**
     * 1 for the 2003 card, 2 for the 2018 card; set by OcrSDKManager before the screen opens.
     */
    public static int isOldOrNew = 1;
    /** Video recording start and end, in milliseconds. */
    public static long dRecStartTimeStamp;
    public static long dRecEndTimeStamp;
    /** First front capture (ORTH) and start of the exposure step, in milliseconds. */
    public static long dORTHTimeStamp;
    public static long dRecStartExposureTimeStamp;
}
