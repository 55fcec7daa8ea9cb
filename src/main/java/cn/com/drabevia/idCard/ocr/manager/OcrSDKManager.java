package cn.com.drabevia.idCard.ocr.manager;

import android.app.Activity;
import android.content.Intent;

import cn.com.drabevia.idCard.DSLLocalHKIDActivity;
import cn.com.drabevia.idCard.ocr.receiver.DSLOcrReceiverMessage;
import cn.com.drabevia.idCard.ocr.receiver.HKOcrResultCallBack;
import cn.com.drabevia.idCard.ocr.util.Contants;

import com.vellalor.ocr.manager.OcrNative;

import java.io.File;

/**
 * Starts the hand-held HK ID card scan: the card type, the engine's model files, the language of
 * the scan screen, and who hears the result. The paths of the result's files are set by
 * initVideoPath.
 */
public class OcrSDKManager {
    private static final OcrSDKManager INSTANCE = new OcrSDKManager();
    /** The scan video, the card image and the face cut from it. */
    public static String mp4 = "";
    public static String za_hk_idcard = "";
    public static String za_hk_face = "";

    private String lang = "en";
    private HKOcrResultCallBack hkOcrResultCallBack;

    public static OcrSDKManager getInstance() {
        return INSTANCE;
    }

    /** en, zh-hk or zh: the language of the scan screen. */
    public void setLang(String lang) {
        this.lang = lang;
    }

    public void initVideoPath(String path) {
        new File(path).mkdirs();
        mp4 = path + "za_hk_video.mp4";
        za_hk_idcard = path + "za_hk_idcard.jpg";
        za_hk_face = path + "za_hk_face.jpg";
    }

    /** The folder the engine's model files are copied to. */
    public void initBinBasePath(String path) {
        OcrNative.getInstance().initBinBasePath(path);
    }

    /** The one listener of the next result; a new one replaces the last. */
    public void addHKOcrResultCallBack(HKOcrResultCallBack callBack) {
        hkOcrResultCallBack = callBack;
    }

    public HKOcrResultCallBack getHKOcrResultCallBack() {
        return hkOcrResultCallBack;
    }

    public void startHandOfflineIDCard2003(Activity activity, boolean recordVideo, String lang) {
        start(activity, 1, recordVideo, lang);
    }

    public void startHandOfflineIDCard2018(Activity activity, boolean recordVideo, String lang) {
        start(activity, 2, recordVideo, lang);
    }

    private void start(Activity activity, int isOldOrNew, boolean recordVideo, String lang) {
        if (lang != null) {
            this.lang = lang;
        }
        Contants.isOldOrNew = isOldOrNew;
        DSLOcrReceiverMessage.getInstance().setRecordVideo(recordVideo);
        OcrNative.getInstance().initBin(activity, isOldOrNew);
        activity.startActivity(new Intent(activity, DSLLocalHKIDActivity.class).putExtra("locale", this.lang));
    }
}
