/*
 * Serves the newScanIDDocument bridge call from an H5 page. It requests camera, storage, audio and
 * internet permissions, then configures the OcrSDKManager singleton and starts an offline ID card
 * scan, registering itself as the result callback. dealEvent stores the bridge context in a field,
 * and result() later replies through that field, so a new scan replaces the context of an earlier
 * one. result() turns the SDK's numeric code into a success payload or an error carrying a detail
 * object with its own errorCode and message.
 */
package cn.com.drabevia;

import android.Manifest;

import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;
import cn.com.drabevia.idCard.ocr.manager.OcrSDKManager;
import cn.com.drabevia.idCard.ocr.receiver.HKOcrResultCallBack;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

public class HKIDCardHandler implements GooseH5EventHandler, HKOcrResultCallBack {
    private H5BridgeContext mCallbackContext;
    private static final String NEW_SCAN_ID_DOCUMENT = "newScanIDDocument";// h5 调用方法名称

    /**
     * Passed to RxPermissions.request as one group, whose single emitted Boolean is true only when
     * every permission is granted.
     */
    private static final String[] PERMISSIONS = { Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };

    @Override
    public boolean handleEvent(final H5Event event, final H5BridgeContext mCallbackContext) {
        // Action names match case-insensitively. Returning true claims the event even though the
        // answer reaches the page later, through the callback context.
        if (NEW_SCAN_ID_DOCUMENT.equalsIgnoreCase(event.getAction())) { // 匹配上方法名称，则继续
            applyPermissons(event, mCallbackContext);
            return true;
        }
        return false;
    }

    private void applyPermissons(final H5Event event, final H5BridgeContext callbackContext) {
        // With no activity, nothing runs and the H5 caller gets no reply at all.
        if (callbackContext.getActivity() != null) {
            callbackContext.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // RxPermissions is built on the calling activity and requested on its UI
                    // thread.
                    new RxPermissions(callbackContext.getActivity())
                            .request(PERMISSIONS)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean granted) throws Exception {
                                    // On denial the page gets error code -1; dealEvent, and so the
                                    // scan, runs only when all permissions are granted.
                                    if (granted) {
                                        dealEvent(event, callbackContext);
                                    } else {
                                        // 授权失败
                                        PublicEventHandlerResult.resultError(callbackContext, -1,
                                                "You don't have permission", null);
                                    }
                                }
                            });
                }
            });
        }
    }

    /**
     * Callback from the OCR SDK. Code 10000 means success, and errorMsg then holds the result JSON
     * text. Each other listed code sends a named error whose detail errorCode differs from the SDK
     * code; for example, 10003 sends "OVERTIME" with errorCode 3. Unlisted codes, and any code
     * while mCallbackContext is still null, send nothing.
     */
    @Override
    public void result(int errorCode, String errorMsg) {

        JSONObject detailObj = new JSONObject();

        switch (errorCode){
            case 10000: // 识别成功，errorMsg 为结果 JSON
                if(mCallbackContext != null){
                    try {
                        final String result = errorMsg;
                        // Parsing and the success reply run on a new thread, so result() returns
                        // before the reply is sent.
                        new Thread(){
                            @Override
                            public void run() {
                                JSONObject resultJson = JSON.parseObject(result);
                                PublicEventHandlerResult.resultSuccess(mCallbackContext, "success", resultJson);
                            }
                        }.start();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        PublicEventHandlerResult.resultError(mCallbackContext, "RECORD_VIDEO_FAIL: Json parse err");
                    }
                }
                break;
            case 10001: // 视频录制失败
                detailObj.put("errorCode", 6);
                detailObj.put("errorMsg", "视频录制失败");
                if(mCallbackContext != null){
                    PublicEventHandlerResult.resultError(mCallbackContext, "RECORD_VIDEO_FAIL", detailObj);
                }
                break;
            case 10002: // 用户主动返回
                detailObj.put("errorCode", 5);
                detailObj.put("errorMsg", "用户主动返回");
                if(mCallbackContext != null){
                    PublicEventHandlerResult.resultError(mCallbackContext, "CANCELED", detailObj);
                }
                break;
            case 10004: // 光线过暗
                detailObj.put("errorCode", 4);
                detailObj.put("errorMsg", "光线过暗，重新识别");
                if(mCallbackContext != null){
                    PublicEventHandlerResult.resultError(mCallbackContext, "DARK", detailObj);
                }
                break;
            case 10005: // 光线过亮
                detailObj.put("errorCode", 4);
                detailObj.put("errorMsg", "光线过暗，重新识别");
                if(mCallbackContext != null){
                    PublicEventHandlerResult.resultError(mCallbackContext, "DARK", detailObj);
                }
                break;
            case 10006: // 反光
                detailObj.put("errorCode", 1);
                detailObj.put("errorMsg", "反光");
                if(mCallbackContext != null){
                    PublicEventHandlerResult.resultError(mCallbackContext, "EXPOSURE", detailObj);
                }
                break;
            case 10007: // 文件丢失
                detailObj.put("errorCode", 2);
                detailObj.put("errorMsg", "文件丢失");
                if(mCallbackContext != null){
                    PublicEventHandlerResult.resultError(mCallbackContext, "LOST", detailObj);
                }
                break;
            case 10003: // 超时
                detailObj.put("errorCode", 3);
                detailObj.put("errorMsg", "超时");
                if(mCallbackContext != null){
                    PublicEventHandlerResult.resultError(mCallbackContext, "OVERTIME", detailObj);
                }
                break;
            case 10008: // 识别证件不一致
                detailObj.put("errorCode", 8);
                detailObj.put("errorMsg", "识别证件不一致");
                if(mCallbackContext != null){
                    PublicEventHandlerResult.resultError(mCallbackContext, "CALLBACKDATA_RRROR", detailObj);
                }
                break;
            default:
                break;
        }
    }

    public void dealEvent(H5Event event,H5BridgeContext mCallbackContext) {
        this.mCallbackContext = mCallbackContext;
        // A missing param object becomes an empty one. idCardType then reads as 0, which selects
        // the 2018 scan, and lang reads as null, which becomes "zh".
        JSONObject params = event.getParam() != null ? event.getParam() : new JSONObject();
        try {
            int idCardType = params.getIntValue("idCardType");
            String lang = params.getString("lang");//zh,tc,en
            // Maps the page codes to the SDK codes: "en" gives "en", "tc" gives "zh-hk", and
            // anything else, null included, gives "zh".
            if("en".equalsIgnoreCase(lang)){
                lang = "en";
            } else if("tc".equalsIgnoreCase(lang)){
                lang = "zh-hk";
            } else {
                lang = "zh";
            }

            // Video files and bin files share one directory, ocrFile under the app's external
            // cache directory.
            String videoBasePath = LauncherApplicationAgent.getInstance().getApplicationContext().getExternalCacheDir() + "/ocrFile/";
            //初始化OCR的基本信息
            OcrSDKManager.getInstance().setLang(lang);
            OcrSDKManager.getInstance().initVideoPath(videoBasePath);
            OcrSDKManager.getInstance().initBinBasePath(videoBasePath);
            // The language, paths and this callback are set before the scan starts below; result()
            // replies through the mCallbackContext stored above.
            OcrSDKManager.getInstance().addHKOcrResultCallBack(this);
            // Only idCardType 1 selects the 2003 card flow; every other value, 0 included, selects
            // 2018.
            if(idCardType == 1){//2003
                OcrSDKManager.getInstance().startHandOfflineIDCard2003(mCallbackContext.getActivity(),true, lang);
            } else {//2018
                OcrSDKManager.getInstance().startHandOfflineIDCard2018(mCallbackContext.getActivity(),true , lang);
            }
        } catch (JSONException e) {
            // The error goes out through the same context that was just stored in the field.
            PublicEventHandlerResult.resultError(mCallbackContext, "JSONException");
        }
    }

    @Override
    public String[] getFilterActions() {
        return new String[]{NEW_SCAN_ID_DOCUMENT};
    }
}
