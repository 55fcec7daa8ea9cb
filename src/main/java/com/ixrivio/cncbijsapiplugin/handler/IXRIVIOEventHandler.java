/*
 * Bridges named H5 page actions to native Android work: reading a pending push link, sharing text,
 * reading the clipboard, adding a calendar event, starting a video banking call and returning to a
 * merchant screen. The H5 container asks getFilterActions for the names, then calls handleEvent,
 * which picks a branch by action name and answers through the bridge context. The push branch
 * reads values from the "SplashActivity" preferences file and deletes some of them after reading.
 * The video branch first asks for runtime permissions on the UI thread; only when they are granted
 * does videoChatNative configure the SDK, place the call and report call status back through the
 * same bridge context.
 */
package com.ixrivio.cncbijsapiplugin.handler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.CalendarContract;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.sso.SSOHelperActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.ixrivio.cncbijsapiplugin.R;
import com.ixrivio.cncbijsapiplugin.base.BaseH5EventHandler;
import com.ixrivio.cncbijsapiplugin.util.SessionUpdateUtil;
import com.valtetix.remotebank.sdk.VideoBankClient;
import com.valtetix.remotebank.sdk.model.VideoBottomType;
import com.valtetix.remotebank.sdk.model.VideoSdkErrorStatus;
import com.valtetix.remotebank.sdk.session.listener.OnVideoErrorListener;
import com.valtetix.remotebank.sdk.session.listener.OnVideoStatusListener;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stateless apart from the permission list, so one instance can serve every registered action.
 */
public class IXRIVIOEventHandler implements BaseH5EventHandler {
    private final static String TAG = "MyActivity";
    /**
     * Requested as one batch before a video call; the call starts only if every entry is granted.
     */
    private static final String[] REMOTERM_PERMISSIONS = new String[]{
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * Names must match the branches in handleEvent, which compares them case-insensitively; a name
     * missing here never reaches handleEvent.
     */
    @Override
    public String[] getFilterActions() {
        return new String[]{
                "shareNative", "clipBoard", "addToCalendar", "getPushNotificationParams", "videoChatNative", "backToMerchantApp"
        };
    }

    /**
     * Returns true for each of the six known actions, even when a branch fails and sends no
     * result, and false for anything else so the container can try other handlers.
     */
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        if ("getPushNotificationParams".equalsIgnoreCase(action)) {
            // The editor is created before the try so the catch block can still delete the stored
            // link.
            SharedPreferences preferences = event.getActivity().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            try {
                // A missing key gives an empty link, and a missing click time gives 0, which is
                // too old to pass the 30-second check below.
                String pushUrl = event.getActivity().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).getString("pushUrl", "");
                Long pushurlClickAt = event.getActivity().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).getLong("pushUrl_click_at", 0);
                String params = event.getActivity().getSharedPreferences("SplashActivity", Context.MODE_PRIVATE).getString("params", "");

                // Only hand the push over if it was clicked within the last 30s
                Long nowTime = System.currentTimeMillis()/1000;//ms -> s
                // Delete in SP
                editor.remove("pushUrl").commit();
                // The link and click time are removed before deciding, so a second request never
                // sees the same push, whether or not the first one was sent; "params" is left in
                // place.
                editor.remove("pushUrl_click_at").commit();
                // The click time is stored in milliseconds and compared in seconds, for example a
                // click at 5000000 ms is 5000 s, and a request at 5020 s gives 20, which is under
                // 30, so the link is sent.
                if (nowTime - pushurlClickAt / 1000 < 30) {
                    JSONObject result = new JSONObject();
                    result.put("pushUrl", pushUrl);
                    result.put("data", params);
                    context.sendBridgeResult(result);
                }
                else {
                    // A stale or missing click only sends errorCode -1, without the link.
                    JSONObject result = new JSONObject();
                    result.put("errorCode", -1);
                    context.sendBridgeResult(result);
                }
                return true;
            }catch (Exception e) {
                // Delete in SP
                editor.remove("pushUrl").commit();
                // On any exception no bridge result is sent, but the action still counts as
                // handled.
                return true;
            }
        }
        else if ("shareNative".equalsIgnoreCase(action)) {
            String title = event.getParam().getString("title");
            String url = event.getParam().getString("url");
            Intent mIntent = new Intent();
            mIntent.setAction(Intent.ACTION_SEND);
            mIntent.setType("text/plain");
            mIntent.putExtra(Intent.EXTRA_SUBJECT, title); //Use to email
            mIntent.putExtra(Intent.EXTRA_TEXT, url);

            // A null chooser title lets the system use its default heading; the subject is only
            // used by apps that read it, such as mail.
            Intent mShareIntent = Intent.createChooser(mIntent,null);
            event.getActivity().startActivity(mShareIntent); //start.
            return true;
        }
        else if ("clipBoard".equalsIgnoreCase(action)) {
            try {
                ClipboardManager clipboard = (ClipboardManager) event.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = clipboard.getPrimaryClip();
                // An empty clipboard, a missing clip or a non-text first item all become an empty
                // string, so the page always gets the "clipBoard" key unless an exception occurs.
                ClipData.Item item = clipData != null && clipData.getItemCount() > 0 ? clipData.getItemAt(0) : null;
                // Use the content from copy
                JSONObject result = new JSONObject();
                if (item != null && item.getText() != null) {
                    result.put("clipBoard", item.getText().toString());
                } else {
                    result.put("clipBoard", "");
                }
                context.sendBridgeResult(result);
            } catch (Exception e) {
            }
            // An exception skips sendBridgeResult, so the page gets no answer in that case.
            return true;
        }
        else if ("addToCalendar".equalsIgnoreCase(action)) {
            try {
                String title = event.getParam().getString("title");

                String location = event.getParam().getString("location");

                //startDate e.g. 30-11-2019
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                // Dates use the day-month-year pattern and are read as midnight UTC, so the
                // millisecond times passed to the calendar do not depend on the device time zone.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

                String startDateString = event.getParam().getString("startDate");
                Date startDate = sdf.parse(startDateString);

                String endDateString = event.getParam().getString("endDate");
                // The end date is optional; without it no end time extra is added and the calendar
                // app picks its own end.
                Date endDate = null;
                if (endDateString != null) {
                    endDate = sdf.parse(endDateString);
                }

                String allDayString = event.getParam().getString("allDay");
                // Boolean.parseBoolean gives true only for "true" in any letter case; a missing or
                // other value becomes false.
                Boolean allDay = Boolean.parseBoolean(allDayString);

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_INSERT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra(CalendarContract.Events.TITLE, title);
                intent.putExtra(CalendarContract.Events.EVENT_LOCATION,location);
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime());
                if (endDate != null)
                    intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime());
                intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, allDay);
                event.getActivity().startActivity(intent);
            }
            catch (ParseException e) {
                e.printStackTrace();
            }
            // A ParseException is only printed and no calendar screen opens; no bridge result is
            // sent on either path.
            return true;
        }

        else if ("videoChatNative".equalsIgnoreCase(action)) {
            // The permission request runs on the UI thread, and the video setup it triggers runs
            // there as well.
            context.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Request the permissions needed before starting the video call
                    RxPermissions rxPermissions = new RxPermissions(context.getActivity());
                    rxPermissions.request(REMOTERM_PERMISSIONS).subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(@NonNull
                                                   Boolean granted) throws Exception {
                            // RxPermissions emits a single true only when all requested
                            // permissions are granted.
                            if (granted) {
                                //Do the stuff that requires permission...
                                videoChatNative(event, context);
                            } else {
                                // A denial answers the page with error code -1 and the call is
                                // never placed.
                                PublicEventHandlerResult.resultError(context, -1, "You can't access permission is not enable", null);
                            }
                        }
                    });
                }
            });
            return true;
        }
        else if ("backToMerchantApp".equalsIgnoreCase(action)) {
            JSONObject params = event.getParam();
            // Without a "result" key the stored back result is left unchanged, but the helper
            // screen is still opened below.
            if (params != null && params.containsKey("result")) {
                // -1 and 0 match the values of Activity.RESULT_OK and Activity.RESULT_CANCELED.
                if ("RESULT_OK".equalsIgnoreCase(params.getString("result"))) {
                    SSOHelperActivity.setBackMerchantResult(-1);
                } else {
                    SSOHelperActivity.setBackMerchantResult(0);
                }
            }
            Intent intent2 = new Intent(event.getActivity(), SSOHelperActivity.class);
            event.getActivity().startActivity(intent2);
            return true;
        }
        return false;
    }

    /**
     * Reads call details and the three config objects from the event, sets up the SDK in order
     * (server address, host and port, boot, language, extra params, UI), places the call, then
     * registers error and status listeners that answer the page. A missing config object or a
     * non-numeric port throws here.
     */
    private boolean videoChatNative(H5Event event, H5BridgeContext context) {

        String rmNo = event.getParam().getString("rmNo");
        String username = event.getParam().getString("username");
        String tellerCode = event.getParam().getString("tellerCode");
        String businessType = event.getParam().getString("businessType");
        String remark = event.getParam().getString("remark");
        String appointmentNo = event.getParam().getString("appointmentNo");
        String bankNo = event.getParam().getString("bankNo");
        String lang = event.getParam().getString("lang");
        String hireTime = "";
        String tarDate = "000";
        String keyMsg = "";
        JSONObject rmSDKConfig = event.getParam().getJSONObject("rmSDKConfig");
        JSONObject sdkLang = event.getParam().getJSONObject("SDKLang");
        JSONObject aosSDKSetting = event.getParam().getJSONObject("aosSDKSetting");

        String serverUrl = aosSDKSetting.getString("serverUrl");
        String hostName  = aosSDKSetting.getString("hostName");
        String port  = aosSDKSetting.getString("port");
        String globalAppointmentNo  = aosSDKSetting.getString("globalAppointmentNo");
        String appId  = aosSDKSetting.getString("appId");
        String workspaceId  = aosSDKSetting.getString("worksapceId");
        String bizName  = aosSDKSetting.getString("bizName");
        String serverAddr  = aosSDKSetting.getString("serverAddr");

        // The base URL and host port are set before bootLazily so the SDK starts with them.
        VideoBankClient.setBaseUrl(serverUrl);
        VideoBankClient.setOpenFireHostPort(hostName,Integer.parseInt(port));
        VideoBankClient.bootLazily(LauncherApplicationAgent.getInstance().getApplicationContext());

        globalAppointmentNo = aosSDKSetting.getString("globalAppointmentNo");
        appId = aosSDKSetting.getString("appId");
        workspaceId = aosSDKSetting.getString("worksapceId");
        bizName = aosSDKSetting.getString("bizName");
        serverAddr = aosSDKSetting.getString("serverAddr");

        // SDK language codes: 0 simplified Chinese, 1 English, 2 traditional Chinese
        switch (lang == null ? "" : lang) {
            // Only these three tags change the SDK language; null or any other tag keeps its
            // current language.
            case "en-GB":
                VideoBankClient.applyLanguage(1);
                break;
            case "zh-CN":
                VideoBankClient.applyLanguage(0);
                break;
            case "zh-HK":
                VideoBankClient.applyLanguage(2);
                break;
            default:
                break;
        }


        // Extra call parameters sent with the call; idCard is always empty here.
        Map<String, String> params = new HashMap<>();
        params.put("tellerCode", tellerCode);
        params.put("appointmentNo", appointmentNo);
        params.put("username", username);
        params.put("idCard", "");
        params.put("bankNo", bankNo);
        params.put("businessType", businessType);
        params.put("remark", remark);
        VideoBankClient.setParamsExt(params);

        // rm change video UI
        VideoBankClient.changeRemoteVideoUI(
                R.mipmap.audio_flag,
                R.mipmap.stop_rm_video,
                sdkLang.getString("VIDEO_IS_OFF"),
                R.mipmap.audio_flag,
                "");
        VideoBankClient.changeLocalVideoUI(
                R.mipmap.stop_rm_video,
                R.mipmap.audio_flag_small,
                sdkLang.getString("VIDEO_IS_OFF"));
        // custom im bottom message icon
        VideoBankClient.setMsgTellerIcon(R.mipmap.teller_icon);
        VideoBankClient.setShowEditFlowText(false);

        VideoBankClient.setMessageHelloTxt(sdkLang.getString("HELLO"));
        // config Boolean showEmployeeNo, Boolean showAddressWatermask, Boolean showDateTimeWatermark, Boolean showSwitchVideoQuality, Boolean showSuspended
        VideoBankClient.changeVideoUI(
                rmSDKConfig.getBoolean("showEmployeeNo"),
                rmSDKConfig.getBoolean("showAddressWatermark"),
                rmSDKConfig.getBoolean("showDateTimeWatermark"),
                rmSDKConfig.getBoolean("showSwitchVideoQuality"),
                rmSDKConfig.getBoolean("showSuspended"));
        // Null arguments and the single-space text are passed as given; the calling text comes
        // from the page's SDKLang object.
        VideoBankClient.changeUI(
                null,
                null,
                null,
                " ",
                sdkLang.getString("CALLING"),
                15.0F,
                R.color.yt_upload_bg,
                null,
                null,
                R.mipmap.avatar_service_default,
                rmSDKConfig.getBoolean("showEvaluation"),
                true
        );
        // Each call sets one bottom button, matched by VideoBottomType, with titles and icons for
        // its two states; the same value twice means the button looks the same in both states.
        VideoBankClient.changeBottomUIByIndex(
                sdkLang.getString("TEXT_CHAT"),
                sdkLang.getString("TEXT_CHAT"),
                ContextCompat.getDrawable(context.getActivity(),R.mipmap.button_im_text_icon),
                ContextCompat.getDrawable(context.getActivity(),R.mipmap.button_im_text_icon),
                VideoBottomType.INPUT
        );
        VideoBankClient.changeBottomUIByIndex(
                sdkLang.getString("STOP_VIDEO"),
                sdkLang.getString("START_VIDEO"),
                ContextCompat.getDrawable(context.getActivity(),R.mipmap.button_video_open),
                ContextCompat.getDrawable(context.getActivity(),R.mipmap.button_video_close),
                VideoBottomType.AUDIOSWITCH
        );
        VideoBankClient.changeBottomUIByIndex(
                sdkLang.getString("HANGUP"),
                sdkLang.getString("HANGUP"),
                ContextCompat.getDrawable(context.getActivity(),R.mipmap.button_hangup),
                ContextCompat.getDrawable(context.getActivity(),R.mipmap.button_hangup),
                VideoBottomType.HANGUP
        );
        VideoBankClient.changeBottomUIByIndex(
                sdkLang.getString("SWITCH_CAMERA"),
                sdkLang.getString("SWITCH_CAMERA"),
                ContextCompat.getDrawable(context.getActivity(),R.mipmap.button_camera_switch),
                ContextCompat.getDrawable(context.getActivity(),R.mipmap.button_camera_switch),
                VideoBottomType.CAMERASWITCH
        );
        VideoBankClient.changeBottomUIByIndex(
                sdkLang.getString("MUTE"),
                sdkLang.getString("UNMUTE"),
                ContextCompat.getDrawable(context.getActivity(),R.mipmap.button_mute_open),
                ContextCompat.getDrawable(context.getActivity(),R.mipmap.button_mute_close),
                VideoBottomType.MUTE
        );

        // hide video server end sdk auto post evaluation dialog, can post user evaluation by yourself
        VideoBankClient.setHideEvaluationDialog(true);

        String version  = VideoBankClient.getVersion();
        // Placed before the listeners are set, so the SDK gets the call before any error or status
        // callback is registered here.
        VideoBankClient.placeVideo(
                context.getActivity(),
                rmNo,
                hireTime,
                0,
                tarDate,
                keyMsg, // custom param
                "",
                globalAppointmentNo,
                appId,
                workspaceId,
                bizName,
                serverAddr);

        // Errors answer the page with status FAILCALL; for example code 12 with message "x" gives
        // "error status12;x".
        VideoBankClient.setOnErrorListener(new OnVideoErrorListener() {
            @Override
            public void onVideoError(VideoSdkErrorStatus videoSdkErrorStatus) {
                JSONObject ret = new JSONObject();
                ret.put("status", "FAILCALL");
                ret.put("message", "error status"+videoSdkErrorStatus.getErrorCode()+";"+videoSdkErrorStatus.getErrorMessage());
                String ret1 = ret.toString();
                context.sendBridgeResult(ret);
                try {
                    // The toast is wrapped so a failure to show it cannot stop the error handling
                    // after the result has been sent.
                    Toast.makeText(context.getActivity(), " Error Message  - " +videoSdkErrorStatus.getErrorCode()+";"+videoSdkErrorStatus.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }catch(Exception e) {}
            }
        });
        // Status 0 starts the session update helper; 1, 2, 4 and 6 do nothing; 3, 5 and any other
        // value stop it and send status END with an empty message.
        VideoBankClient.getVideoStatus(new OnVideoStatusListener() {
            @Override
            public void onVideoStatus(int i) {
                switch (i) {
                    case 0:
                        SessionUpdateUtil.getInstance().start();
                        break;
                    // These statuses fall through to a single break and report nothing to the
                    // page.
                    case 1:
                    case 2:
                    case 4:
                    case 6:
                        break;
                    // Status 3, status 5 and the default case run the same steps: stop the session
                    // helper, then send END.
                    case 3:
                        SessionUpdateUtil.getInstance().stop();
                        JSONObject ret = new JSONObject();
                        ret.put("status", "END");
                        ret.put("message", "");
                        context.sendBridgeResult(ret);
                        break;
                    case 5:
                        SessionUpdateUtil.getInstance().stop();
                        ret = new JSONObject();
                        ret.put("status", "END");
                        ret.put("message", "");
                        context.sendBridgeResult(ret);
                        break;
                    default:
                        SessionUpdateUtil.getInstance().stop();
                        ret = new JSONObject();
                        ret.put("status", "END");
                        ret.put("message", "");
                        context.sendBridgeResult(ret);
                }
            }
        });
       return true;
    }
}
