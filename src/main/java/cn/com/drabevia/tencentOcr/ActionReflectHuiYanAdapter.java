/*
 * Runs a HuiYan liveness check and relays its two server steps to endpoints taken from the
 * ActReflectModel. startCheck configures and launches the SDK. Its onSelectSuccess callback passes
 * the select payload to sendSelectData, whose response either resumes the SDK through
 * startCheckNext or ends it through selectDataError. onCompareSuccess passes the compare payload
 * to sendCompareData, which posts it and fills the inherited compareShowResult for the listener. A
 * delayed task also inserts a tip label into the SDK's auth screen.
 */
package cn.com.drabevia.tencentOcr;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.tencentOcr.model.ActReflectModel;
import cn.com.drabevia.tencentOcr.model.ActionReflectResult;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.google.gson.Gson;
import com.mpaas.mas.adapter.api.MPLogger;
import com.tencent.could.component.common.ai.eventreport.entry.NetWorkParam;
import com.tencent.could.component.common.ai.net.HttpMethod;
import com.tencent.could.component.common.ai.net.IJsonDataListener;
import com.tencent.could.component.common.ai.net.TXCHttp;
import com.tencent.could.huiyansdk.api.HuiYanSdk;
import com.tencent.could.huiyansdk.api.HuiYanSdkCallBack;
import com.tencent.could.huiyansdk.entity.CompareResult;
import com.tencent.could.huiyansdk.entity.HuiYanSdkConfig;
import com.tencent.could.huiyansdk.entity.LanguageStyle;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionReflectHuiYanAdapter extends HuiYanAdapter {
    private static final String TAG = "ActionReflect";
    /**
     * Supplies the catfishId added to both request bodies, the two endpoint URLs, the request
     * headers and the optional tip text.
     */
    ActReflectModel reflectModel;

    public ActionReflectHuiYanAdapter(ActReflectModel model) {
        this.reflectModel = model;
    }

    /**
     * 这里替换header和body后调用的compare接口
     */
    private void sendCompareData(String originCompareData) {
        // The body that is sent is the rewritten copy, so the server sees session_id equal to this
        // check's request id and no config entry.
        String compareData = changeCompareData(originCompareData);
        com.alibaba.fastjson.JSONObject dataInfo = JSON.parseObject(compareData);
        // catfishId is added after the rewrite, so it is in the posted body but not counted in the
        // size recorded below.
        dataInfo.put("catfishId", this.reflectModel.getCatfishId());
        if (resultListener != null)
            resultListener.sendingWaitingPage();
        final NetWorkParam param = NetWorkParam.NetWorkParamBuilder.newBuilder()
                .setUrl(this.reflectModel.getUrlFaceLive())
                .setHttpMethod(HttpMethod.POST)
                .setTimeOutTimes(60000)
                .setRequestData(dataInfo.toJSONString())
                .setRequestHeaders(JSON.parseObject(this.reflectModel.getHeaders().toJSONString(), HashMap.class))
                .createNetWorkParam(); // 构建网络请求的参数
        param.timeOutTimes = 60000;
        // The recorded size is the byte count of the rewritten body in the platform default
        // charset.
        this.compareShowResult.setSendDataSize(compareData.getBytes().length);
        // Elapsed time is stored only in onSuccess, so a failed request keeps the -1 that
        // startCheck set.
        final long startTime = System.currentTimeMillis();

        TXCHttp.sendRequest(param, new IJsonDataListener() { // 这个回调就是HTTP请求的响应数据
            @Override
            public void onFailed(String s) {
                // The transport error text goes to the extra field, while the shown message is a
                // fixed parse-error text.
                ActionReflectHuiYanAdapter.this.compareShowResult.setExtraErrorMsg(s);
                ActionReflectHuiYanAdapter.this.sendCompareError("数据解析异常");
            }

            @Override
            public void onSuccess(String s) {
                ActionReflectHuiYanAdapter.this.compareShowResult.setSendUseTime(System.currentTimeMillis() - startTime);
                // An empty body counts as a failure even though the elapsed time was already
                // recorded.
                if (TextUtils.isEmpty(s)) {
                    ActionReflectHuiYanAdapter.this.sendCompareError("数据解析异常");
                    return;
                }
                try {
                    Gson gson = new Gson();
                    ActionReflectResult result = gson.fromJson(s, ActionReflectResult.class);
                    // The raw response is kept whatever the error code, so the result view can
                    // show it.
                    compareShowResult.setData(s);
                    // Only an errorCode of "0", with case ignored, marks success. Any other code
                    // is copied along with the message, and a missing message becomes an empty
                    // string.
                    if (result.getErrorCode().equalsIgnoreCase("0")) {
                        compareShowResult.setOk(true);
                    } else {
                        compareShowResult.setOk(false);
                        compareShowResult.setErrorCode(String.valueOf(result.getErrorCode()));
                        compareShowResult.setErrorMsg(result.getErrorMsg() != null ? result.getErrorMsg() : "");
                    }
                    ActionReflectHuiYanAdapter.this.sendCompareResult();
                } catch (Exception e) {
                    // Any exception while reading the response is logged as an analytics event
                    // with the raw body, the cause and the stack, and is then reported as a parse
                    // error.
                    Map<String, String> map = new HashMap<>();
                    map.put("message", "compareSuccess:" + s + "/n" + e.getMessage());
                    map.put("compareSuccess", s);
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        map.put("causeBy", cause.getMessage());
                    }
                    StackTraceElement[] stackTraces = e.getStackTrace();
                    // i counts only non-null frames, so the keys stay consecutive from trace0.
                    int i = 0;
                    for (StackTraceElement stackTrace : stackTraces) {
                        if (stackTrace != null) {
                            map.put("trace" + i, stackTrace.getClassName() + "." + stackTrace.getMethodName() + "(" + stackTrace.getFileName() + ":" + stackTrace.getLineNumber() + ")");
                            i++;
                        }
                    }
                    MPLogger.event("compareReflectHuiYan", map);
                    ActionReflectHuiYanAdapter.this.compareShowResult.setExtraErrorMsg(e.getLocalizedMessage());
                    ActionReflectHuiYanAdapter.this.sendCompareError("数据解析异常");
                }
            }
        });
    }

    /**
     * Sets session_id to the request id from startCheck and drops any config entry. Example:
     * {"a":1,"config":{}} becomes an object holding only a and session_id. Input that is not a
     * JSON object is returned unchanged.
     */
    private String changeCompareData(String originCompareData) {
        try {
            JSONObject originObject = new JSONObject(originCompareData);
            originObject.put("session_id", this.compareShowResult.getRequestId());
            if (originObject.has("config")) {
                originObject.remove("config");
            }
            return originObject.toString();
        } catch (JSONException e) {
            return originCompareData;
        }
    }


    /**
     * 这里请求selectLiveTyp接口
     */
    private void sendSelectData(String originSelectData) {
        // Forwards the SDK's select payload with catfishId added. Unlike the compare path, no
        // session_id is set and no waiting page or timing is recorded.
        com.alibaba.fastjson.JSONObject dataInfo = JSON.parseObject(originSelectData);
        dataInfo.put("catfishId", this.reflectModel.getCatfishId());
        final NetWorkParam param = NetWorkParam.NetWorkParamBuilder.newBuilder()
                .setUrl(this.reflectModel.getUrlGetLiveType())
                .setHttpMethod(HttpMethod.POST)
                .setTimeOutTimes(60000)
                .setRequestHeaders(JSON.parseObject(this.reflectModel.getHeaders().toJSONString(), HashMap.class))
                .setRequestData(dataInfo.toJSONString())
                .createNetWorkParam();
        param.timeOutTimes = 60000;
        TXCHttp.sendRequest(param, new IJsonDataListener() {
            @Override
            public void onFailed(String error) {
                // The transport error text is dropped. selectDataError's null-body path stops the
                // SDK with -3 and a parse-error message.
                ActionReflectHuiYanAdapter.this.selectDataError(null, "数据解析异常");
            }

            @Override
            public void onSuccess(String model) {
                if (TextUtils.isEmpty(model)) {
                    ActionReflectHuiYanAdapter.this.selectDataError(null, "数据解析异常");
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(model);
                    // An errorcode of exactly "0" resumes the SDK with the full response. Any
                    // other errorcode stops it with the response's own code and message. A missing
                    // errorcode stops it with -3 and the body's errormsg, or the fallback text if
                    // the body has none.
                    if (obj.has("errorcode")) {
                        if ("0".equals(obj.getString("errorcode"))) {
                            ActionReflectHuiYanAdapter.this.startCheckNext(model);
                        } else {
                            // A null fallback means no message is set when the body lacks
                            // errormsg.
                            ActionReflectHuiYanAdapter.this.selectDataError(model, null);
                        }
                    } else {
                        ActionReflectHuiYanAdapter.this.selectDataError(model, "数据解析异常");
                    }
                } catch (JSONException unused) {
                    ActionReflectHuiYanAdapter.this.selectDataError(null, "数据解析异常");
                }
            }
        });
    }

    /**
     * Ends the SDK flow with the fixed code 220 and the given message.
     */
    private void startCheckError(String msg) {
        CompareResult result = new CompareResult();
        result.setErrorCode(220);
        result.setErrorMsg(msg);
        HuiYanSdk.stopAuthAction(result);
    }

    /**
     * Hands the raw select response back to the SDK to continue with the light-based step.
     */
    private void startCheckNext(String selectData) {
        HuiYanSdk.startNextStepByLight(selectData);
    }

    /**
     * Ends the auth action with a code and message from the response JSON. Example:
     * {"errorcode":"1001","errormsg":"x"} gives 1001/"x". A null or non-JSON body gives -3 with
     * inputErrormsg as the message.
     */
    private void selectDataError(String errorMsg, String inputErrormsg) {
        CompareResult result = new CompareResult();
        // Starts empty, so a null or invalid body makes each getString below throw and fall back.
        JSONObject obj = new JSONObject();
        try {
            obj = new JSONObject(errorMsg);
        } catch (Exception ex) {
        }
        String errorcode;
        try {
            errorcode = obj.getString("errorcode");
        } catch (Exception e) {
            errorcode = "-3";
        }

        try {
            String errormsg = obj.getString("errormsg");
            if (errormsg != null) {
                result.setErrorMsg(errormsg);
            }
        } catch (Exception e) {
            if (inputErrormsg != null) {
                result.setErrorMsg(inputErrormsg);
            }
        }
        try {
            // If errorcode is not an integer, for example "E12", the message is replaced by the
            // raw body and no code is set here.
            result.setErrorCode(Integer.valueOf(errorcode));
        } catch (Exception e) {
            result.setErrorMsg(errorMsg);
        }
        HuiYanSdk.stopAuthAction(result);
    }

    /**
     * Reads the hidden ActivityThread.mActivities map by reflection and returns the activity of
     * the first record whose paused flag is false. If several records are unpaused, map iteration
     * order decides which one is returned. Returns null when none is unpaused or when any
     * reflective step throws; each exception is only printed.
     */
    public Activity getCurrentActivity() {
        try {
            Class activityThreadClass = Class.forName("android.app.ActivityThread");
            Object currentActivityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(currentActivityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs 500 ms later on a Handler bound to the calling thread's Looper. It changes nothing
     * unless the foreground activity is the SDK's MainAuthActivity. Any exception, such as a view
     * that is not found, is printed and ignored.
     */
    private void handleTip(final LanguageStyle languageStyle) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity currentActivity = getCurrentActivity();
                    if ("com.tencent.could.huiyansdk.activitys.MainAuthActivity".equalsIgnoreCase(currentActivity.getClass().getName())) {
                        ConstraintLayout constraintLayout = currentActivity.findViewById(R.id.txy_auth_layout_bg);
                        ConstraintSet constraintSet = new ConstraintSet();
                        View feedBackView = currentActivity.findViewById(R.id.txy_auth_feed_back_extra_tip_txt);
                        TextView tipView = new TextView(currentActivity);
                        // Converts 40dp to pixels; for example, at density 3.0 the tip is 120 px
                        // tall.
                        int tipViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40.0f, currentActivity.getResources().getDisplayMetrics());
                        // The width is the layout's width at insertion time and does not follow
                        // later resizes.
                        ViewGroup.LayoutParams tipLayoundParam = new ViewGroup.LayoutParams(constraintLayout.getWidth(), tipViewHeight);
                        tipView.setLayoutParams(tipLayoundParam);
                        // A fixed id is needed because ConstraintSet addresses children by view
                        // id.
                        tipView.setId(9088009);
                        String tipMessage = "进行拍照验证以继续inMotion开户流程";
                        if (languageStyle == LanguageStyle.TRADITIONAL_CHINESE) {
                        } else if (languageStyle == LanguageStyle.ENGLISH) {
                        }
                        try {
                            ActReflectModel actReflectModel = ActionReflectHuiYanAdapter.this.reflectModel;
                            if (actReflectModel != null) {
                                // A non-empty tipsMessage from the model replaces the default
                                // text. If reading it throws, the default stays.
                                String message = actReflectModel.getTipsMessage();
                                if (message != null && !message.isEmpty()) {
                                    tipMessage = message;
                                }
                            }
                        } catch (Exception e) {
                        }
                        tipView.setText(tipMessage);
                        tipView.setGravity(Gravity.CENTER);
                        tipView.setTextColor(Color.BLACK);

                        // The top margin is the feedback view's bottom plus one tip height.
                        // Example: y 300, height 60 and a 120 px tip give 480 px from the layout
                        // top.
                        int top = (int) (feedBackView.getY() + feedBackView.getHeight() + tipViewHeight);
                        // Index 0 draws the tip beneath the other children. The clone follows
                        // addView so that the copied constraints include the new child before its
                        // top is connected.
                        constraintLayout.addView(tipView, 0);
                        constraintSet.clone(constraintLayout);
                        constraintSet.connect(tipView.getId(), ConstraintSet.TOP, constraintLayout.getId(), ConstraintSet.TOP, top);
                        constraintSet.applyTo(constraintLayout);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }


    public void startCheck(final Activity activity) {
        // Must run first, because it creates the fresh compareShowResult, with its request id,
        // that every callback below writes to.
        super.startCheck(activity);
        String packageName = LauncherApplicationAgent.getInstance().getApplicationContext().getPackageName();
        String licPath;
        // The license file is chosen by the app's package name, and any unrecognised package gets
        // the SIT file.
        if ("com.brarator.inmotion".equals(packageName)) {//生产
            licPath = "tencentFaceOcr/tencentFaceOcr.lic";
        } else if ("com.bralatix.show".equals(packageName)) {//预发UAT
            licPath = "tencentFaceOcr/tencentFaceOcr_uat.lic";
        } else {//测试SIT
            licPath = "tencentFaceOcr/tencentFaceOcr_sit.lic";
        }
        HuiYanSdkConfig config = new HuiYanSdkConfig();
        config.setAuthLicense(licPath);
        config.setRecordVideo(true);     // 配置SDK活体过程中录制视频带入比对
        config.setCloseEncrypt(true);    // 设置SDK的数据是否加密

        // Defaults to English. App language "tc" gives traditional Chinese and "sc" gives
        // simplified Chinese.
        LanguageStyle languageStyle = LanguageStyle.ENGLISH;
        String curLanguage = CommonHelper.getCurrentLangauage(activity);
        if ("tc".equalsIgnoreCase(curLanguage)) {
            languageStyle = LanguageStyle.TRADITIONAL_CHINESE;
        } else if ("sc".equalsIgnoreCase(curLanguage)) {
            languageStyle = LanguageStyle.SIMPLIFIED_CHINESE;
        }
        // When a model is present but has no tip text, both the SDK and the app are forced to
        // simplified Chinese, overriding the choice above. With no model, the choice stands.
        ActReflectModel actReflectModel = this.reflectModel;
        if (actReflectModel != null) {
            String message = actReflectModel.getTipsMessage();
            if (message == null || message.isEmpty()) {
                languageStyle = LanguageStyle.SIMPLIFIED_CHINESE;
                CommonHelper.switchLang(activity, "sc");
            }
        }
        config.setLanguageStyle(languageStyle);
        // Timeouts are in milliseconds: 20 s to get the face ready and 15 s for the auth action.
        config.setPrepareFaceTimeOutMs(20000);
        config.setAuthTimeOutMs(15000);
        HuiYanSdk.startHuiYanCheck(config, new HuiYanSdkCallBack() {
            @Override
            public void onCompareSuccess(String s, String s1) {
                // Only the first payload is forwarded; the second argument is not used.
                ActionReflectHuiYanAdapter.this.sendCompareData(s);
            }

            @Override
            public void onFail(int i, String s) {
                // The SDK's code and message are stored first. For codes -1 and -3 the message may
                // be a JSON server response, whose errorcode and errormsg then override them.
                // Example: i=-3 with s={"errorcode":"1005","errormsg":"m"} gives code "1005" and
                // message "m". A non-JSON s leaves the SDK's values in place.
                ActionReflectHuiYanAdapter.this.compareShowResult.setErrorCode(String.valueOf(i));
                ActionReflectHuiYanAdapter.this.compareShowResult.setErrorMsg(s != null ? s : "");
                if (-1 == i || -3 == i) {
                    JSONObject obj = null;
                    try {
                        obj = new JSONObject(s);
                    } catch (Exception ex) {
                    }
                    if (obj != null) {
                        try {
                            String errorcode = obj.getString("errorcode");
                            ActionReflectHuiYanAdapter.this.compareShowResult.setErrorCode(errorcode);
                        } catch (Exception e) {
                        }
                    }
                    if (obj != null) {
                        try {
                            String errormsg = obj.getString("errormsg");
                            if (errormsg != null) {
                                ActionReflectHuiYanAdapter.this.compareShowResult.setErrorMsg(errormsg);
                            }
                            // The raw text is stored as data only when errormsg could be read.
                            ActionReflectHuiYanAdapter.this.compareShowResult.setData(s);
                        } catch (Exception e) {
                        }
                    }
                }
                // Each failure ends with ok=false and the result handed to the listener, without a
                // waiting page first.
                ActionReflectHuiYanAdapter.this.showToast(activity, i, s);
                ActionReflectHuiYanAdapter.this.compareShowResult.setOk(false);
                if (resultListener != null)
                    resultListener.onResultShow(ActionReflectHuiYanAdapter.this.compareShowResult);
            }

            @Override
            public void onSelectSuccess(String s) {
                ActionReflectHuiYanAdapter.this.sendSelectData(s);
            }
        });
        // Schedules the tip insertion after the SDK launches, using the final language choice.
        handleTip(languageStyle);
    }
}
