/*
 * Bridges H5 page events to a camera-based OCR SDK and to HuiYanSdk liveness checks, and answers
 * each event through the H5 bridge. handleEvent checks the action, asks for camera permission
 * through RxPermissions, and then starts either the liveness flow (handleActReflectEvent) or the
 * card-scan flow (ocrIdCardAndEEP). The card-scan flow sets up the OCR SDK, captures an image, and
 * sends it either to sendEEP (multipart upload) or to sendOcrIdCard (JSON POST). Every outcome
 * reaches the page through ocrAndActReflectSuccess, ocrAndActReflectFail or a direct bridge
 * result, as an object with errorCode, errorMessage and data. The last activity from handleEvent
 * and the saved language are kept in shared fields between a request and its callbacks.
 */
package cn.com.drabevia.tencentOcr;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;

import cn.com.drabedor.commonlib.GooseLog;
import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;
import cn.com.drabevia.network.NetWorkUtil;
import cn.com.drabevia.tencentOcr.model.ActReflectModel;
import cn.com.drabevia.tencentOcr.model.CompareShowResult;
import cn.com.drabevia.tencentOcr.model.CustomConfigUiModel;
import cn.com.drabevia.tencentOcr.model.OcrIdCardAndEEPModel;
import cn.com.drabevia.tencentOcr.model.OcrSDKConfigModel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.could.component.common.ai.eventreport.entry.NetWorkParam;
import com.tencent.could.component.common.ai.net.HttpMethod;
import com.tencent.could.component.common.ai.net.IJsonDataListener;
import com.tencent.could.component.common.ai.net.TXCHttp;
import com.tencent.could.huiyansdk.api.HuiYanSdk;
import com.tencent.ocr.sdk.common.CustomConfigUi;
import com.tencent.ocr.sdk.common.ISDKKitResultListener;
import com.tencent.ocr.sdk.common.LanguageStyle;
import com.tencent.ocr.sdk.common.OcrModeType;
import com.tencent.ocr.sdk.common.OcrSDKConfig;
import com.tencent.ocr.sdk.common.OcrSDKKit;
import com.tencent.ocr.sdk.common.OcrType;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

/**
 * 腾讯人脸识别，文字识别插件
 */

public class InmotionTencentOcrHandler implements GooseH5EventHandler {
    /**
     * Only the camera is requested up front for every action; the liveness branch asks for storage
     * separately once the camera is granted.
     */
    private String[] requestPermissions = {Manifest.permission.CAMERA};
    private static final String ACT_REFLECT = "handleActReflectEvent";
    private static final String OCR_ID_CARD = "handleOcrIdCardEvent";
    private static final String EEP_CARD = "handleEepCardEvent";
    /**
     * Reassigned on every handleEvent call. initOcr and the OCR start call use it, so a newer
     * event replaces the activity a pending scan would use.
     */
    Activity mActivity;
    /**
     * Holds the language read before a liveness check starts, so onResultShow can switch the
     * activity back to it afterwards.
     */
    public static String mCurrentlang;

    /**
     * Lists the three action names this handler accepts; handleEvent compares them to the incoming
     * action ignoring case.
     */
    @Override
    public String[] getFilterActions() {
        return new String[]{ACT_REFLECT, OCR_ID_CARD, EEP_CARD};
    }

    /**
     * Returns true as soon as an action is recognised, before the permission prompt resolves; the
     * real result reaches the page later, from a callback. Unknown actions return false so other
     * handlers can take them.
     */
    @Override
    public boolean handleEvent(final H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        final String action = h5Event.getAction();
        mActivity = h5Event.getActivity();
        // ID card and EEP share one path, and the card_type parameter tells them apart inside
        // ocrIdCardAndEEP.
        if (OCR_ID_CARD.equalsIgnoreCase(action) || EEP_CARD.equalsIgnoreCase(action)) {
            new RxPermissions(h5BridgeContext.getActivity()).request(requestPermissions).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        ocrIdCardAndEEP(h5Event, h5BridgeContext);
                    } else {
                        ocrAndActReflectFail(h5BridgeContext, "No camera permission", "-1", null);
                    }
                }
            });
            return true;
        } else if (ACT_REFLECT.equalsIgnoreCase(action)) {
            new RxPermissions(h5BridgeContext.getActivity()).request(requestPermissions).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(@NonNull Boolean aBoolean) throws Exception {
                    if (aBoolean) {
                        RxPermissions permissions = new RxPermissions(h5BridgeContext.getActivity());
                        // The storage request's result is not checked: the liveness flow starts
                        // once the request emits, granted or not.
                        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                handleActReflectEvent(h5Event, h5BridgeContext);
                            }
                        });
                    } else {
                        ocrAndActReflectFail(h5BridgeContext, "摄相机权限不足", "-1", null);
                    }
                }
            });
            return true;
        }
        return false;
    }


    /**
     * Needs catfishId to be non-empty and both URL fields to be present and start with "http"; any
     * other input ends with error code "-2". A "https" URL also passes the "http" prefix test.
     */
    private void handleActReflectEvent(H5Event h5Event, final H5BridgeContext h5BridgeContext) {  // 活体检测方式的插件
        final ActReflectModel actReflectModel = JSON.parseObject(h5Event.getParam().toJSONString(), ActReflectModel.class);
        // The SDK is started on the launcher's current top activity, not on the activity taken
        // from the event.
        final Activity activity = (Activity) LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
        if (!TextUtils.isEmpty(actReflectModel.getCatfishId()) && actReflectModel.getUrlFaceLive() != null && actReflectModel.getUrlGetLiveType() != null) {
            if (TextUtils.isEmpty(actReflectModel.getUrlFaceLive()) || !actReflectModel.getUrlFaceLive().startsWith("http") && !actReflectModel.getUrlFaceLive().startsWith("https")) {
                ocrAndActReflectFail(h5BridgeContext, "参数错误", "-2", null);
                return;
            }
            if (TextUtils.isEmpty(actReflectModel.getUrlGetLiveType()) || !actReflectModel.getUrlGetLiveType().startsWith("http") && !actReflectModel.getUrlGetLiveType().startsWith("https")) {
                ocrAndActReflectFail(h5BridgeContext, "参数错误", "-2", null);
                return;
            }
            // The language is stored before the SDK runs so the callback can restore it once the
            // check ends.
            mCurrentlang = CommonHelper.getCurrentLangauage(activity);
            // HuiYanSdk is set up for each request here and released in onResultShow after a
            // result arrives.
            HuiYanSdk.init(LauncherApplicationAgent.getInstance().getMicroApplicationContext().getApplicationContext());

            ActionReflectHuiYanAdapter actionReflectHuiYanAdapter = new ActionReflectHuiYanAdapter(actReflectModel);
            actionReflectHuiYanAdapter.setResultListener(new HuiYanResultListener() {
                @Override
                public void sendingWaitingPage() {

                }

                // Every branch below sends exactly one bridge result. A null result maps to "-3".
                // On failure the SDK's error code is turned into a string, and its data is sent if
                // it parses as JSON, otherwise null.
                @Override
                public void onResultShow(CompareShowResult compareShowResult) {
                    CommonHelper.switchLang(activity, mCurrentlang);
                    JSONObject jsonObject = null;
                    if (compareShowResult == null) {
                        ocrAndActReflectFail(h5BridgeContext, "数据解析异常", "-3", null);
                    } else if (compareShowResult.isOk()) {
                        jsonObject = JSON.parseObject(compareShowResult.getData());
                        ocrAndActReflectSuccess(h5BridgeContext, jsonObject);

                    } else {
                        String msg = compareShowResult.getErrorMsg();
                        GooseLog.e("handleActReflectEvent", "msg: " + msg);
                        try {
                            jsonObject = JSON.parseObject(compareShowResult.getData());
                        } catch (Exception e) {
                        }

                        ocrAndActReflectFail(h5BridgeContext, msg, compareShowResult.getErrorCode() + "", jsonObject);
                    }
                    // Release runs after the bridge result in each branch, so the next request
                    // starts with a fresh init.
                    HuiYanSdk.release();
                }
            });
            actionReflectHuiYanAdapter.startCheck(activity);
        } else {
            ocrAndActReflectFail(h5BridgeContext, "参数错误", "-2", null);
        }
    }

    /**
     * ocr识别身份证 和 EEP
     */
    private void ocrIdCardAndEEP(H5Event h5Event, final H5BridgeContext h5BridgeContext) {
        // Both card_type and catfishId must be non-empty, and url must start with "http". These
        // checks fail through PublicEventHandlerResult.resultError, not through the errorCode
        // object used elsewhere.
        final OcrIdCardAndEEPModel ocrIdCardAndEEPModel = JSON.parseObject(h5Event.getParam().toJSONString(), OcrIdCardAndEEPModel.class);
        if (TextUtils.isEmpty(ocrIdCardAndEEPModel.getCard_type()) || TextUtils.isEmpty(ocrIdCardAndEEPModel.getCatfishId())) {
            PublicEventHandlerResult.resultError(h5BridgeContext, "card_type and catfishId is null");
            return;
        }
        if (TextUtils.isEmpty(ocrIdCardAndEEPModel.getUrl()) || !ocrIdCardAndEEPModel.getUrl().startsWith("http") && !ocrIdCardAndEEPModel.getUrl().startsWith("https")) {
            PublicEventHandlerResult.resultError(h5BridgeContext, "url Must start with http or https");
            return;
        }
        // Maps card_type to an SDK type name: "1" gives IDCardOCR_BACK, "15" gives
        // Exit_Entry_HK_Macao_Card, "16" gives COMMON_OCR, and any other value, for example "0",
        // keeps the front-side default.
        String ocrTypeStr = "IDCardOCR_FRONT";  // 身份证正面
        switch (ocrIdCardAndEEPModel.getCard_type()) {
            case "1":
                ocrTypeStr = "IDCardOCR_BACK";
                break;
            case "15":
                ocrTypeStr = "Exit_Entry_HK_Macao_Card";
                break;
            case "16":
                ocrTypeStr = "COMMON_OCR";
                break;
            default:
        }

        // A new config model is built with only the OCR type set, so mode, gzip, language and
        // timeout come from the model's defaults.
        OcrSDKConfigModel ocrSDKConfigModel = new OcrSDKConfigModel();
        ocrSDKConfigModel.setOcrType(ocrTypeStr);

        // The SDK must be initialised with the activity and license before
        // startProcessOcrBaseImage is called just below.
        initOcr(ocrSDKConfigModel);  //初始化
        CustomConfigUiModel ui = new CustomConfigUiModel();
        ui.setRemoveAlbum(true);// 不加载相册选项

        try {
            // getOcrType and getCustomConfigUi run inside the try, so an unknown type name or an
            // unparsable color ends in the catch with code "-3" rather than crashing.
            OcrSDKKit.getInstance().startProcessOcrBaseImage(mActivity, getOcrType(ocrTypeStr),
                    getCustomConfigUi(ui), new ISDKKitResultListener() {
                        @Override
                        public void onProcessSucceed(final String data) {
                            // Card types 15 and 16 go to the multipart upload in sendEEP, and all
                            // other types go to the JSON POST in sendOcrIdCard. In both cases data
                            // is the image string returned by the SDK.
                            if ("15".equals(ocrIdCardAndEEPModel.getCard_type()) || "16".equals(ocrIdCardAndEEPModel.getCard_type())) {  // 15 香港  16 : eep
                                sendEEP(h5BridgeContext, ocrIdCardAndEEPModel, data);
                            } else {
                                sendOcrIdCard(ocrIdCardAndEEPModel, h5BridgeContext, data);
                            }
                            // The SDK is released straight after the upload is started, without
                            // waiting for the network reply, since the request only needs the
                            // captured data string.
                            OcrSDKKit.getInstance().release();
                        }

                        // If the SDK's message parses as JSON it is passed back as data; otherwise
                        // data is null. Either way the raw code and message are joined into
                        // errorMessage.
                        @Override
                        public void onProcessFailed(String errorCode, String message) {
                            JSONObject returnJsonObj = null;
                            try {
                                returnJsonObj = JSON.parseObject(message);
                            } catch (Exception e) {
                            }
                            ocrAndActReflectFail(h5BridgeContext, "errorCode:" + errorCode + ";message:" + message, errorCode, returnJsonObj);
                            OcrSDKKit.getInstance().release();
                        }
                    });
        } catch (Throwable throwable) {
            ocrAndActReflectFail(h5BridgeContext, throwable.getMessage(), "-3", null);
            OcrSDKKit.getInstance().release();
        }
    }

    private void sendEEP(final H5BridgeContext h5BridgeContext, final OcrIdCardAndEEPModel ocrIdCardAndEEPModel, final String data) {
        String url = ocrIdCardAndEEPModel.getUrl() + "/" + ocrIdCardAndEEPModel.getCatfishId() + "/eepOcr";
        String header = ocrIdCardAndEEPModel.getHeaders().toString();
        Map<String, String> params = new HashMap<>();
        params.put("imagePosittion", ocrIdCardAndEEPModel.getImagePosition());
        params.put("imageStatus", "Success");
        params.put("sdkEdition", OcrSDKKit.getInstance().getVersion());

        JSONArray filePaths = new JSONArray();
        JSONObject filePath = new JSONObject();
        // The raw base64 from the SDK is turned into a PNG data URI before upload.
        filePath.put("base64", "data:image/png;base64," + data);
        filePath.put("fileName", "eepImage.png");
        filePath.put("tabName", "eepImage");
        filePaths.add(filePath);

        NetWorkUtil.getInstance(h5BridgeContext.getActivity()).multiFileUpload(url, header, params, filePaths, new NetWorkUtil.OnNetDownCallbackLisener() {
            @Override
            public void callbackResule(String errCode, Object object) {
                // NetWorkUtil signals success with errCode "1". Both branches build data the same
                // way through getData and differ only in errorCode 0 or -3 and the message.
                if ("1".equals(errCode)) {
                    JSONObject returnJsonObj = new JSONObject();
                    getData(object, returnJsonObj, data);
                    returnJsonObj.put("errorCode", 0);
                    returnJsonObj.put("errorMessage", "success");
                    h5BridgeContext.sendBridgeResult(returnJsonObj);
                } else {
                    JSONObject returnJsonObj = new JSONObject();
                    getData(object, returnJsonObj, data);
                    returnJsonObj.put("errorCode", -3);
                    returnJsonObj.put("errorMessage", "上传失败");
                    h5BridgeContext.sendBridgeResult(returnJsonObj);
                }
            }

            @Override
            public void progressResult(String s, Object o) {

            }
        });

    }

    /**
     * Fills returnJsonObj's "data" from the upload reply. A non-empty string that parses as JSON
     * gets the captured image added under "image". An empty string gives null. A string that
     * throws while parsing, or any non-string object, is stored unchanged.
     */
    private void getData(Object object, JSONObject returnJsonObj, String data) {
        if (object instanceof String) {
            String str = (String) object;
            if (!TextUtils.isEmpty(str)) {
                try {
                    JSONObject ret = JSON.parseObject(str);
                    ret.put("image", data);
                    returnJsonObj.put("data", ret);
                } catch (Exception e) {
                    returnJsonObj.put("data", object);
                }
            } else {
                returnJsonObj.put("data", null);
            }
        } else {
            returnJsonObj.put("data", object);
        }

    }

    /**
     * Posts a JSON body holding the image, card_type and catfishId to the model's url, with the
     * SDK version added to the page-supplied headers.
     */
    private void sendOcrIdCard(OcrIdCardAndEEPModel ocrIdCardAndEEPModel, final H5BridgeContext h5BridgeContext, String data) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("app_id", "YOUR_APP_ID");
        jsonObject.put("ret_image", true);
        jsonObject.put("image", data);
        jsonObject.put("card_type", ocrIdCardAndEEPModel.getCard_type());
        jsonObject.put("catfishId", ocrIdCardAndEEPModel.getCatfishId());

        // The headers object is changed in place to add sdkVersion, and is then copied into a
        // HashMap through a JSON round trip because the request builder takes a map.
        JSONObject headers = ocrIdCardAndEEPModel.getHeaders();
        headers.put("sdkVersion", OcrSDKKit.getInstance().getVersion());

        // The body is sent as JSON text with POST, through the SDK's own TXCHttp client rather
        // than NetWorkUtil.
        NetWorkParam networkParam = new NetWorkParam.NetWorkParamBuilder()
                .setHttpMethod(HttpMethod.POST)
                .setUrl(ocrIdCardAndEEPModel.getUrl())
                .setRequestData(jsonObject.toJSONString())
                .setRequestHeaders(JSON.parseObject(headers.toString(), HashMap.class))
                .createNetWorkParam();

        // On failure the error text is tried as JSON for data, and the code is always "-3".
        TXCHttp.sendRequest(networkParam, new IJsonDataListener() {
            @Override
            public void onFailed(String errorInfo) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = JSON.parseObject(errorInfo);
                } catch (Exception e) {
                }
                ocrAndActReflectFail(h5BridgeContext, errorInfo, "-3", jsonObject);
            }

            @Override
            public void onSuccess(String res) {
                JSONObject jsonObj = JSON.parseObject(res);
                // The server marks success with a lowercase "errorcode" of "0". Any other value is
                // passed on as the error code, and a missing key becomes "-3". The whole reply is
                // sent as data in every case.
                if (jsonObj.containsKey("errorcode")) {
                    String errorcode = jsonObj.getString("errorcode");
                    if ("0".equals(errorcode)) {
                        ocrAndActReflectSuccess(h5BridgeContext, jsonObj);
                    } else {
                        ocrAndActReflectFail(h5BridgeContext, res, errorcode, jsonObj);
                    }

                } else {
                    ocrAndActReflectFail(h5BridgeContext, res, "-3", jsonObj);
                }
            }


        });
    }

    /**
     * Builds the failure object; errorCode is a string here, unlike the number 0 in
     * ocrAndActReflectSuccess. A null returnJsonObj leaves data null.
     */
    private void ocrAndActReflectFail(H5BridgeContext h5BridgeContext, String error, String errorCode, JSONObject returnJsonObj) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errorCode", errorCode);
        jsonObject.put("errorMessage", error);
        jsonObject.put("data", returnJsonObj);
        h5BridgeContext.sendBridgeResult(jsonObject);
    }

    /**
     * Wraps a result with the numeric errorCode 0 and the message "success", the success shape the
     * page receives from the liveness and ID-card flows.
     */
    private void ocrAndActReflectSuccess(H5BridgeContext h5BridgeContext, JSONObject returnJsonObj) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errorCode", 0);
        jsonObject.put("errorMessage", "success");
        jsonObject.put("data", returnJsonObj);
        h5BridgeContext.sendBridgeResult(jsonObject);
    }

    /**
     * Picks the license asset from the app's package name: one fixed name uses the plain license,
     * a second uses the "_uat" license, and any other name falls back to "_sit".
     */
    private void initOcr(OcrSDKConfigModel ocrSDKConfigModel) {
        String licesinFile = "tencentFaceOcr/tencentFaceOcr_sit.lic";

        String packageName = LauncherApplicationAgent.getInstance().getApplicationContext().getPackageName();
        // Only an exact package-name match changes the license; anything else keeps the fallback
        // set above.
        if ("com.brarator.inmotion".equals(packageName)) {
            licesinFile = "tencentFaceOcr/tencentFaceOcr.lic";
        } else if ("com.bralatix.show".equals(packageName)) {
            licesinFile = "tencentFaceOcr/tencentFaceOcr_uat.lic";
        }

        // setLanguageStyle is called twice on the builder, first with the model's value and then
        // with SIMPLIFIED_CHINESE.
        OcrSDKConfig ocrConfig = OcrSDKConfig.newBuilder()
                .setModeType(getOcrModeType(ocrSDKConfigModel.getModeType()))
                .setOpenZip(ocrSDKConfigModel.isOpenGzip())
                .setLanguageStyle(getLanguageStyle(ocrSDKConfigModel.getLanguageStyle()))
                .setAutoTimeout(ocrSDKConfigModel.getAutoTimeout())
                .setLicenseFile(licesinFile)
                .setLanguageStyle(LanguageStyle.SIMPLIFIED_CHINESE)
                .build();
        OcrSDKKit.getInstance().initWithConfig(mActivity, ocrConfig);
    }

    /**
     * Returns null for an empty or unrecognised name; only the three exact upper-case names map to
     * a style.
     */
    private LanguageStyle getLanguageStyle(String language) {
        if (TextUtils.isEmpty(language)) {
            return null;
        }
        switch (language) {
            case "ENGLISH":
                return LanguageStyle.ENGLISH;
            case "AUTO":
                return LanguageStyle.AUTO;
            case "SIMPLIFIED_CHINESE":
                return LanguageStyle.SIMPLIFIED_CHINESE;
        }
        return null;
    }

    /**
     * 0 gives manual capture and 1 gives automatic; any other number, negative ones too, gives the
     * combined auto-manual mode.
     */
    private OcrModeType getOcrModeType(int ocrSDKType) {
        switch (ocrSDKType) {
            case 0:
                return OcrModeType.OCR_DETECT_MANUAL;
            case 1:
                return OcrModeType.OCR_DETECT_AUTO;
        }
        return OcrModeType.OCR_DETECT_AUTO_MANUAL;
    }

    /**
     * Copies the UI model into the SDK's CustomConfigUi. Booleans are always copied, while colors
     * and texts are set only when present, so absent values keep the SDK object's own defaults.
     */
    private CustomConfigUi getCustomConfigUi(CustomConfigUiModel configUi) {
        CustomConfigUi ui = new CustomConfigUi();
        // Color strings go through Color.parseColor, which throws IllegalArgumentException on
        // malformed input; the caller's try block turns that into a "-3" failure.
        if (!TextUtils.isEmpty(configUi.getCardFrameColor())) {
            ui.setCardFrameColor(Color.parseColor(configUi.getCardFrameColor()));

        }
        ui.setLandscape(configUi.isLandscape());
        if (!TextUtils.isEmpty(configUi.getRemindConfirmColor())) {

            ui.setRemindDialogConfirmColor(Color.parseColor(configUi.getRemindConfirmColor()));
        }
        if (configUi.getRemindDialogText() != null) {
            ui.setRemindDialogText(configUi.getRemindDialogText());

        }
        ui.setRemoveAlbum(configUi.isRemoveAlbum());
        ui.setRemoveFlash(configUi.isRemoveFlash());
        ui.setShowStatusBar(configUi.isShowStatusBar());
        ui.setShowTips(configUi.isShowTips());
        if (configUi.getShowTipsText() != null) {
            ui.setShowTipsText(configUi.getShowTipsText());

        }
        ui.setShowTitleBar(configUi.isShowTitleBar());
        if (!TextUtils.isEmpty(configUi.getStatusBarColor())) {

            ui.setStatusBarColor(Color.parseColor(configUi.getStatusBarColor()));
        }
        if (!TextUtils.isEmpty(configUi.getSuccessRemindTextColor())) {

            ui.setSuccessRemindTextColor(Color.parseColor(configUi.getSuccessRemindTextColor()));
        }

        if (configUi.getTitleBarText() != null) {
            ui.setTitleBarText(configUi.getTitleBarText());

        }
        if (!TextUtils.isEmpty(configUi.getTitleColor())) {

            ui.setTitleColor(Color.parseColor(configUi.getTitleColor()));
        }
        return ui;
    }

    /**
     * Turns an SDK type name into its OcrType value by exact, case-sensitive match.
     */
    private OcrType getOcrType(String ocrType) throws Throwable {
        switch (ocrType) {
            case "BankCardOCR":
                return OcrType.BankCardOCR;
            case "Exit_Entry_HK_Macao_Card":
                return OcrType.Exit_Entry_HK_Macao_Card;
            case "IDCardOCR_FRONT":
                return OcrType.IDCardOCR_FRONT;
            case "IDCardOCR_BACK":
                return OcrType.IDCardOCR_BACK;
            case "IDCardOCR_HK03":
                return OcrType.IDCardOCR_HK03;
            case "IDCardOCR_HK18":
                return OcrType.IDCardOCR_HK18;
            case "COMMON_OCR":
                return OcrType.COMMON_OCR;
        }
        // An unmatched name throws a Throwable, which ocrIdCardAndEEP catches and reports with
        // code "-3" and this message.
        throw new Throwable(ocrType + "non-existent ocrType");
    }
}
