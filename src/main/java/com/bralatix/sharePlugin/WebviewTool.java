/*
 * Holds the names that DiyWebviewHander, WebviewManager and WebviewManagerActivity share: the
 * JavaScript interface name, the bridge script's asset name, the two action names and the
 * parameter keys. It also has two helpers. isEmailValid matches a whole string against an address
 * pattern. getCurrentActivity finds a live activity by class name through reflection on
 * ActivityThread.
 */
package com.bralatix.sharePlugin;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.regex.Pattern;

public class WebviewTool {

    public static final String WEBVIEW_INTERFACE_NAME = "NativeAPI";

    public static final String JS_FILE_NAME = "native_bridge.js";

    public static final String OPEN_OTHER_PAGE = "openOtherPage";
    public static final String CALL_OTHER_PAGE = "callOtherPage";
    /**
     * Parameter key for the hosted page's API name. Its value prefixes window.<api>_event and
     * window.<api>_JSAPI_Callback.
     */
    public static final String OTHER_PAGE_CALL_NATIVE = "otherPageCallNative";
    public static final String NATIVE_BROADCAST_INMOTION_PAGE = "nativeBroadcastInmotionPage";
    public static final String NATIVE_BROADCAST_OTHER_PAGE = "nativeBroadcastOtherPage";


    public static boolean isEmailValid(String email) {
        String emailRegex = "[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,6}";
        Pattern emailPattern = Pattern.compile(emailRegex);
        return emailPattern.matcher(email).matches();
    }

    @SuppressLint("SoonBlockedPrivateApi")
    public static Activity getCurrentActivity(String name) {
        Activity activity = null;
        try {
            Class atClass = Class.forName("android.app.ActivityThread");
            Method currentActivityMethod = atClass.getMethod("currentActivityThread");
            Object atObject = currentActivityMethod.invoke(null);
            Field activitiesField = atClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activitiesMap = (Map) activitiesField.get(atObject);
            for (Object activityRecord : activitiesMap.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("activity");
                pausedField.setAccessible(true);
                Activity mactivity = (Activity) pausedField.get(activityRecord);
                String classname = mactivity.getClass().getName();
                // The map has no order, so if several instances of the class exist, any one of
                // them may be returned.
                if (classname.equalsIgnoreCase(name)) {
                    activity = mactivity;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }
}
