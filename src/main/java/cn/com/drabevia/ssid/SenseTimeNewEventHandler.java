/*
 * Bridges web page events from an H5 container to a native face-capture view, and reports the
 * view's progress and outcome back to the page. handleEvent matches a start or leave action and
 * requests camera and storage permissions. dealEvent then either overlays the capture view beneath
 * a nearly transparent web view or tears it down. While the view runs, its callbacks push progress
 * events through the top page's bridge, and the session ends with a success or error result on the
 * context of the latest event. The action list built from the request's "sequence" array is shared
 * state, so startSelfie must build it before onProcess, onSuccess or addInfoData read it.
 */
package cn.com.drabevia.ssid;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;
import cn.com.drabevia.idCard.ocr.util.NetworkTool;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.service.H5Service;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the event handler, the capture view's callback target and an application-wide activity
 * lifecycle listener; its fields hold the state of one capture session at a time.
 */
public class SenseTimeNewEventHandler implements GooseH5EventHandler,SenseTimeView.SenseTimeViewCallback,
        Application.ActivityLifecycleCallbacks {

    //事件名
    private static final String SENSE_TIME_START_SELFIE_ACTION = "senseTimeStartSelfie";
    /**
     * The start and leave names are the actions handled; matching in handleEvent and dealEvent
     * ignores case, so "senseTimeLeaveSelfie" also matches this one.
     */
    private static final String SENSE_TIME_LEAVE_SELFIE_ACTION = "senseTimeleaveSelfie";
    /**
     * Event name under which progress data is pushed to the page through the stored bridge, rather
     * than sent as a reply to a call.
     */
    private static final String ON_SENSE_TIME_LISTENER_ACTION = "senseTimeProgressChange";



    private static final String ACTION_BLINK = "blink";
    private static final String ACTION_MOUTH = "mouth";
    private static final String ACTION_YAW = "yaw";
    private static final String ACTION_NOD = "nod";
    private static final String ACTION_ALIGNED = "aligned";
    private static final String KEY_SEQUENCE = "sequence";
    private static final String KEY_COMPLEXITY = "complexity";
    private static final String KEY_ENABLE_VOICE = "enableVoice";
    private static final String KEY_LANG = "lang";
    /**
     * Action names for the current session, rebuilt by getSequencesInt with "aligned" at index 0;
     * onProcess, prepareSuccessObj and addInfoData index into it, so it is null until the first
     * start event.
     */
    private ArrayList<String> actionSequence;

    //错误码
    private static final String ST000 = "ST300";
    private static final String ST001 = "ST001";
    private static final String ST002 = "ST002";
    private static final String ST003 = "ST003";
    private static final String ST004 = "ST004";
    private static final String ST005 = "ST005";
    private static final String ST006 = "ST006";
    private static final String ST007 = "ST007";
    private static final String ST008 = "ST008";
    private static final String ST999 = "ST399";
    private static final String ST010 = "ST010";
    /**
     * Constant names do not match their values: ST011 to ST016 hold "ST311" to "ST316", and ST000
     * holds "ST300"; getErrorCode sends these values to the page.
     */
    private static final String ST011 = "ST311";
    private static final String ST012 = "ST312";
    private static final String ST013 = "ST313";
    private static final String ST014 = "ST314";
    private static final String ST015 = "ST315";
    private static final String ST016 = "ST316";
    private static final String ST017 = "ST017";
    private static final String ST018 = "ST018";
    private static final String ST019 = "ST019";
    private static final String ST020 = "ST020";
    private static final String ST021 = "ST021";
    private static final String ST022 = "ST022";
    private static final String ST023 = "ST023";
    private static final String ST024 = "ST024";
    private static final String ST025 = "ST025";
    private static final String ST026 = "ST026";
    private static final String ST027 = "ST027";

    /**
     * Requested as one batch; RxPermissions emits true only when every one of them is granted.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private static final String TAG_NAME="SenseTimePlugin";

    /**
     * Runs the permission request on the activity's UI thread and dispatches the event only if it
     * is granted, so every handled action, including leave, waits for the permission result.
     */
    private void applyPermissons(final H5Event h5Event,final H5BridgeContext PermissionContext ){
        final H5BridgeContext PermissionContext2=PermissionContext;
        PermissionContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    new RxPermissions(PermissionContext2.getActivity())
                            .request(PERMISSIONS)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(@NonNull Boolean granted) throws Exception {
                                    if (granted) {
                                        dealEvent(h5Event, PermissionContext2);
                                    } else {
                                        // A denial answers the call with error code -1, and the
                                        // event is dropped without starting or closing the view.
                                        PublicEventHandlerResult.resultError(PermissionContext2, -1, "You cant access to Document scan,as Camera permission is not enable", null);
                                    }
                                }
                            });
            }
        });
    }

    /**
     * Non-null only while a capture session is on screen; the null checks in closeSense and
     * onActivityDestroyed make teardown run once.
     */
    protected SenseTimeView senseTimeView;
    /**
     * Context of the most recent start or leave event; all view callbacks report on it, so a later
     * event redirects them.
     */
    private H5BridgeContext callbackContext;
    /**
     * Bridge of the top page, captured by startSelfie for progress events; closeSense clears it so
     * that later progress is not pushed.
     */
    private H5Bridge senseTimeCallbackContext = null;

    /**
     * Clears the bridge at once on the calling thread, while the view teardown waits for the UI
     * thread; with no active view, only the bridge is cleared.
     */
    private void closeSense(H5BridgeContext PermissionContext) {
        senseTimeCallbackContext = null;
        PermissionContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (senseTimeView != null) {
                    // Pauses before destroying, then unregisters so that activity resumes no
                    // longer restart the destroyed view.
                    senseTimeView.onPause();
                    senseTimeView.removeAllViews();
                    senseTimeView.onDestroy();
                    senseTimeView = null;
                    LauncherApplicationAgent.getInstance().getApplicationContext().unregisterActivityLifecycleCallbacks(SenseTimeNewEventHandler.this);
                    H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                            .findServiceByInterface(H5Service.class.getName());
                    // Undoes the title bar hiding done in startSelfie.
                    h5Service.getTopH5Page().getH5TitleBar().getContentView().setVisibility(View.VISIBLE);
                }
            }

        });
    }


    public static List<byte[]> mSTImages = new ArrayList<>();
    public static List<Rect> mFaceRects = new ArrayList<>();

    /**
     * Stores the context first so that callbacks fired later by the view report to this call;
     * actions other than start and leave are ignored here.
     */
    private void dealEvent(H5Event h5Event, H5BridgeContext PermissionContext) {
        String action = h5Event.getAction();
        JSONObject userInput = h5Event.getParam();
        this.callbackContext = PermissionContext;
        if (SENSE_TIME_START_SELFIE_ACTION.equalsIgnoreCase(action)) {
            this.startSelfie(userInput, PermissionContext);
        } else if (SENSE_TIME_LEAVE_SELFIE_ACTION.equalsIgnoreCase(action)) {
            this.leaveSelfie(PermissionContext);
        }
    }


    private String getBase64StringFromImagePath(String imgFilePath) {

        Bitmap bitmap = BitmapFactory.decodeFile(imgFilePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] byteArray = baos.toByteArray();
        String responseData;
        if (byteArray != null) {
            responseData = Base64.encodeToString(byteArray, Base64.DEFAULT);
        } else {
            responseData = "";
        }

        return responseData;
    }

    /**
     * Maps a status code from the capture view to the code sent to the page: 1000 and 108 give
     * "ST315", 106 gives "ST314", 105 "ST313", 6002 "ST300" and 408 "ST311"; any other number is
     * prefixed, so 42 becomes "ST42" and -1 becomes "ST-1".
     */
    @Keep
    private String getErrorCode(int errorCode) {
        String webErrorCode;
        switch (errorCode) {
            case 1000:
            case 108:
                webErrorCode = ST015;
                break;
            case 106:
                webErrorCode = ST014;
                break;
            case 105:
                webErrorCode = ST013;
                break;
            case 6002:
                webErrorCode = ST000;
                break;
            case 408:
                webErrorCode = ST011;
                break;
            default:
                webErrorCode = "ST" + errorCode;
                break;
        }
        return webErrorCode;
    }

    /**
     * Replies with success immediately; the teardown posted by closeSense may not have run yet.
     */
    private void leaveSelfie(H5BridgeContext PermissionContext) {
        closeSense(PermissionContext);
        PublicEventHandlerResult.resultSuccess(PermissionContext, "success");

    }

    /**
     * Pairs captured file paths with action names by position and stops at the shorter list; with
     * sequence ["aligned","blink","mouth"] and three paths, the result is {aligned: p0, blink: p1,
     * mouth: p2}. A repeated action name keeps only its last path.
     */
    private JSONObject prepareSuccessObj(SenseTimeView.Result result) {

        JSONObject successObj = new JSONObject();
        List<String> bitmapFilePaths = result.bitmapFilePaths;

        if (bitmapFilePaths.size() > 0) {
            int seqlen = 0;
            if (bitmapFilePaths.size() > actionSequence.size()) seqlen = actionSequence.size();
            else seqlen = bitmapFilePaths.size();
            for (int i = 0; i < seqlen; i++) {
                String pathVal = bitmapFilePaths.get(i);
                String tag = actionSequence.get(i);
                try {
                    successObj.put(tag, pathVal);
                } catch (JSONException e) {
                    PublicEventHandlerResult.resultError(callbackContext, ST024);

                }
            }
        }
        return successObj;
    }

    /**
     * Builds the reply with statusCode and msg, copies every entry of dic to the top level, and
     * then puts data under "data". Entries in dic can therefore override statusCode and msg, while
     * data overrides a "data" key from dic; failures while merging dic are ignored.
     */
    public static void resultSuccess(H5BridgeContext PermissionContext, int statusCode, String msg, JSONObject data, JSONObject dic) {
        JSONObject response = new JSONObject();
        response.put("statusCode", statusCode);
        response.put("msg", msg);
        if (dic != null) {
            try {
                response.putAll(dic);
            } catch (Exception e) {

            }
        }
        if (data != null) {
            response.put("data", data);
        }
        PermissionContext.sendBridgeResult(response);
    }



    /**
     * With keepCallback true, the data is pushed to the page as a progress event through the
     * stored bridge, and it is dropped when no session bridge exists; with false, it answers the
     * given context as a success. Exceptions from either path are caught, so callers never see a
     * send failure.
     */
    private void senseTimeSendCallBackHelper(H5BridgeContext PermissionContext, JSONObject data, boolean keepCallback) {
        try {
            if (keepCallback) {
                if (senseTimeCallbackContext != null) {
                    senseTimeCallbackContext.sendDataWarpToWeb(ON_SENSE_TIME_LISTENER_ACTION,data,null);
                } else {
                    new StringBuilder().append("senseTimeSendCallBackHelper() androidIonicCallBack != null if ").append(data);
                }
            } else {
               if (PermissionContext != null) {
                    PublicEventHandlerResult.resultSuccess(PermissionContext, "",data);
                    new StringBuilder().append("senseTimeSendCallBackHelper() data: ").append(data);
                } else  {
                    new StringBuilder().append("senseTimeSendCallBackHelper() androidIonicCallBack != null if ").append(data);
                }
            }
            new StringBuilder().append("senseTimeSendCallBackHelper() androidIonicCallBack != null if ").append(data);

        } catch (Exception e) {
            new StringBuilder().append("senseTimeSendCallBackHelper() androidIonicCallBack != null try error ").append(e.toString());
        }

    }

    /**
     * handleEvent matches against this list, so any action added here also needs a branch in
     * dealEvent.
     */
    @Override
    public String[] getFilterActions() {
        //返回支持的动作
        return new String[]{
                SENSE_TIME_START_SELFIE_ACTION,
                SENSE_TIME_LEAVE_SELFIE_ACTION};

    }
    /**
     * Claims the event as soon as the name matches; the reply comes later and asynchronously, from
     * the permission result and the view callbacks.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext h5BridgeContext) {
        String action = event.getAction();
        String[] filterActions = this.getFilterActions();
        int count = filterActions.length;

        for(int index = 0; index < count; ++index) {
            String filterAction = filterActions[index];
            if (filterAction.equalsIgnoreCase(action)) {
                applyPermissons(event, h5BridgeContext);
                return true;
            }
        }

        return false;
    }

    /**
     * Captures the top page's bridge before switching threads, so that progress sent during setup
     * already has a target.
     */
    private void startSelfie(JSONObject userInput, H5BridgeContext PermissionContext) {
        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
        senseTimeCallbackContext=h5Service.getTopH5Page().getBridge();
        PermissionContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                {
                    // An alpha of 1 out of 255 makes the web view background nearly transparent,
                    // so the native view inserted beneath it shows through the page.
                    h5Service.getTopH5Page().getWebView().getView().setBackgroundColor(Color.argb(1, 0, 0, 0));
                    try {
                        // Posting to the content view defers the insertion to a later pass of the
                        // UI message loop; the surrounding try covers only the scheduling, not the
                        // work inside the block.
                        PermissionContext.getActivity().findViewById(android.R.id.content).post(() -> {
                            {
                                View headerContentView =((LayoutInflater) PermissionContext.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.im_sensetime_view_new, null);
                                senseTimeView = (SenseTimeView)(headerContentView);
                                // getSequencesInt also rebuilds actionSequence here, so the
                                // session's action names are fixed at this point.
                                senseTimeView.setUpSenseTimeScan(getSequencesInt(userInput), SenseTimeNewEventHandler.this);
                                LinearLayout.LayoutParams layoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                ((WindowManager) PermissionContext.getActivity().getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
                                ((ViewGroup)h5Service.getTopH5Page().getWebView().getView().getParent().getParent()).addView(senseTimeView,layoutLp);
                                // The capture view is added to the web view's grandparent, and the
                                // web view's parent is then brought to the front, so the page
                                // stays layered above the capture view; the title bar is hidden
                                // for the session and restored in closeSense.
                                h5Service.getTopH5Page().getH5TitleBar().getContentView().setVisibility(View.GONE);
                                ((View)h5Service.getTopH5Page().getWebView().getView().getParent()).bringToFront();
                                senseTimeView.onResume();
                                // Registered on the application, so the resume and destroy of any
                                // activity in the app reach this handler until teardown
                                // unregisters it.
                                LauncherApplicationAgent.getInstance().getApplicationContext().registerActivityLifecycleCallbacks(SenseTimeNewEventHandler.this);
                                JSONObject data = new JSONObject();
                                try {
                                    data.put("type", "onLoaded");
                                } catch (JSONException e) {

                                }
                                // Sent as a progress event, so the start call itself gets no
                                // direct reply when setup succeeds.
                                senseTimeSendCallBackHelper(PermissionContext, data, true);
                            }
                        });
                    } catch (Exception e) {
                        PublicEventHandlerResult.resultError(PermissionContext, ST024);
                    }
                }
            }
        });
    }

    /**
     * Collects device and image statistics for a reply. "pixel" starts at "1080*1080", becomes the
     * screen metrics multiplied by density when an activity is available, and, when images are
     * given, ends as the size of the last image that decodes. Network entries from NetworkTool are
     * merged last and may replace any key.
     */
    public Map<String, Object> addInfoData(Activity activity, List<String> imgFilePathArr, boolean hasImgdata) {
        DisplayMetrics dm = new DisplayMetrics();
        Float dmpixel = 1.0F;
        Map<String, Object> infoDic = new HashMap();
        infoDic.put("pixel", String.format("%d*%d", 1080, 1080));
        if (activity == null) {
            activity = NetworkTool.getCurrentActivity();
        }

        if (activity != null) {
            try {
                Activity tmpActi = (Activity)activity;
                tmpActi.getWindowManager().getDefaultDisplay().getMetrics(dm);
                // For example, widthPixels 1080 with density 3.0 gives 3240 for the width.
                infoDic.put("pixel", String.format("%d*%d", (int)((float)dm.widthPixels * dm.density), (int)((float)dm.heightPixels * dm.density)));
            } catch (Exception e) {
                ;
            }
        }

        float fileSize = 0.0F;
        String typeStr = "";
        int actionNumber;
        // Only min(image count, actionSequence size) files are measured; without images, "total"
        // is "0.00mb", "size" is empty and "number" is absent.
        if (hasImgdata) {
            actionNumber = imgFilePathArr.size();
            if (actionNumber > this.actionSequence.size()) {
                actionNumber = this.actionSequence.size();
            }

            infoDic.put("number", String.valueOf(actionNumber));

            for(int i = 0; i < actionNumber; ++i) {
                try {
                    String actionName = (String)this.actionSequence.get(i);
                    String imgPath = (String)imgFilePathArr.get(i);
                    File imgFile = new File(imgPath);
                    Object[] sizeArgs = new Object[1];
                    // Each file adds the upper-cased first letter of its action name and its size
                    // in megabytes, so "aligned" at 524288 bytes followed by "blink" at 1048576
                    // bytes gives "A0.50B1.00".
                    typeStr = typeStr + actionName.substring(0, 1).toUpperCase();
                    String typePrefix = typeStr;
                    sizeArgs[0] = (float)imgFile.length() * dmpixel / 1024.0F / 1024.0F;
                    typeStr = typePrefix + String.format("%.2f", sizeArgs);
                    fileSize += (float)imgFile.length();
                    // If decoding fails, the exception is printed and the loop continues; the
                    // letter, size and total for that file have already been added.
                    Bitmap imgpixel = BitmapFactory.decodeFile(imgPath);
                    int imgwidth = imgpixel.getWidth();
                    int imgheight = imgpixel.getHeight();
                    infoDic.put("pixel", String.format("%d*%d", imgwidth, imgheight));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Shows the byte sum in megabytes with two decimals; dmpixel is 1.0, so it does not scale
        // the value.
        infoDic.put("total", String.format("%.2fmb", fileSize * dmpixel / 1024.0F / 1024.0F));
        infoDic.put("size", typeStr);
        Map<String, Object> infoDic_netw = NetworkTool.getnetwork(activity);
        infoDic.putAll(infoDic_netw);
        return infoDic;
    }

    /**
     * Turns the request's "sequence" names into the view's integer codes by position: "blink"
     * gives 1, "mouth" 2, "nod" 4, "yaw" 8, and any other name 0. For ["mouth","nod"] it returns
     * [2, 4] and leaves actionSequence as ["aligned","mouth","nod"].
     */
    public int[] getSequencesInt(JSONObject userInfo) {
        this.actionSequence = new ArrayList();

        try {
            JSONArray jsonArray = userInfo.getJSONArray("sequence");
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); ++i) {
                    this.actionSequence.add(jsonArray.getString(i));
                }
            }
        } catch (JSONException e) {
            // A JSONException while reading falls back to blink, mouth and yaw; a missing or empty
            // array leaves the list empty and yields a zero-length array.
            this.actionSequence.add("blink");
            this.actionSequence.add("mouth");
            this.actionSequence.add("yaw");
        }

        int[] sequenceOptions = new int[this.actionSequence.size()];

        for (int segaddidx = 0; segaddidx < this.actionSequence.size(); ++segaddidx) {
            if ("blink".equals(this.actionSequence.get(segaddidx))) {
                sequenceOptions[segaddidx] = 1;
            } else if ("mouth".equals(this.actionSequence.get(segaddidx))) {
                sequenceOptions[segaddidx] = 2;
            } else if ("yaw".equals(this.actionSequence.get(segaddidx))) {
                sequenceOptions[segaddidx] = 8;
            } else if ("nod".equals(this.actionSequence.get(segaddidx))) {
                sequenceOptions[segaddidx] = 4;
            }
        }

        // Inserted after the codes are built, so actionSequence is one entry longer than the
        // returned array, and its index 0 names the alignment step rather than a coded action.
        this.actionSequence.add(0, "aligned");
        return sequenceOptions;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    /**
     * Resumes the capture view when any activity resumes, because the listener is registered for
     * the whole application.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (senseTimeView!= null){
            senseTimeView.onResume();
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * The destruction of any activity in the app tears down the capture view and unregisters this
     * listener.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {
        if (senseTimeView != null){
            senseTimeView.onPause();
            senseTimeView.onDestroy();
            senseTimeView = null;
            LauncherApplicationAgent.getInstance().getApplicationContext().unregisterActivityLifecycleCallbacks(this);
        }

    }


    /**
     * Reports the mapped code both inside data and as the error code; the device info carries no
     * image statistics.
     */
    @Override
    public void onError(SenseTimeView.Result result, int verifyStatusCode) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "onFailure");
            data.put("code", this.getErrorCode(verifyStatusCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        data.putAll(this.addInfoData(this.callbackContext.getActivity(), (List) null, false));
        PublicEventHandlerResult.resultError(this.callbackContext, this.getErrorCode(verifyStatusCode), data);
    }

    /**
     * Sends the same reply as onError; both use type "onFailure", so the page cannot tell them
     * apart by type.
     */
    @Override
    public void onFailure(SenseTimeView.Result result, int verifyStatusCode) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "onFailure");
            data.put("code", this.getErrorCode(verifyStatusCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        data.putAll(this.addInfoData(this.callbackContext.getActivity(), (List) null, false));
        PublicEventHandlerResult.resultError(this.callbackContext, this.getErrorCode(verifyStatusCode), data);
    }

    /**
     * The index is looked up in actionSequence, whose index 0 is "aligned", so index 1 reports the
     * first requested action; the index must be below the list's size.
     */
    @Override
    public void onProcess(int index) {
        JSONObject data = new JSONObject();

        try {
            data.put("type", "onProcess");
            data.put("nextAction", (Object)this.actionSequence.get(index));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.senseTimeSendCallBackHelper(this.callbackContext, data, true);
    }

    /**
     * Pushed as a progress event; nothing replies to the start call here.
     */
    @Override
    public void onStartSelfie() {
        JSONObject data = new JSONObject();

        try {
            data.put("type", "onStart");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.senseTimeSendCallBackHelper(this.callbackContext, data, true);
    }

    /**
     * Closes the view first, then replies on the saved context with statusCode 1, the
     * action-to-path map under "data", and the device info merged at the top level.
     */
    @Override
    public void onSuccess(SenseTimeView.Result result) {
        this.closeSense(this.callbackContext);
        JSONObject data = this.prepareSuccessObj(result);
        JSONObject infoDic = new JSONObject();
        List<String> imgPathArr = result.bitmapFilePaths;
        infoDic.putAll(this.addInfoData(this.callbackContext.getActivity(), imgPathArr, true));
        resultSuccess(this.callbackContext, 1, "success", data, infoDic);
    }
}
