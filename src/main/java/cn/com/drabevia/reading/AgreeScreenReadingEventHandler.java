/*
 * Connects two H5 bridge actions to Android accessibility. One action announces a page-supplied
 * string through the accessibility service. The other reports whether screen reading is on as "Y"
 * or "N". handleEvent dispatches on the action name, and getFilterActions lists the same two
 * names. Screen reading counts as on only when both accessibility and touch exploration are
 * enabled for the launcher application's context.
 */
package cn.com.drabevia.reading;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import cn.com.drabevia.goose.evenresulthelper.PublicEventHandlerResult;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

import java.util.List;

public class AgreeScreenReadingEventHandler implements GooseH5EventHandler {

    /**
     * handleEvent matches this action ignoring case, unlike the status action, which must match
     * exactly.
     */
    private static final String ACTION_ACCESSIBILITY_POST_READ_EVENT = "accessibilityPostRead";
    private static final String ACTION_GET_SCREEN_READING_STATUS = "getScreenReadingStatus";

    /**
     * An enabled accessibility service without touch exploration still yields "N", because
     * isAccessibilityEnabled needs both flags.
     */
    private String getScreenReadingStatus() {
        if (isAccessibilityEnabled(LauncherApplicationAgent.getInstance().getApplicationContext())) {
            return "Y";
        } else {
            return "N";
        }
    }

    /**
     * 判断是否开启辅助功能
     * true：已开启，
     * false：未开启
     */
    public static boolean isAccessibilityEnabled(Context context) throws RuntimeException {
        // A null context reports accessibility as off instead of throwing.
        if (context == null) {
            return false;
        }
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        boolean enableSys = manager.isEnabled(); //系统辅助功能是否打开
        boolean touchEnable = manager.isTouchExplorationEnabled();  // 触摸浏览是否打开
        return enableSys && touchEnable;
    }

    /**
     * Splits the secure ENABLED_ACCESSIBILITY_SERVICES setting on ':' and looks for an entry equal
     * to who, ignoring case. who has the form "package/serviceClass". A null setting, where no
     * service was ever enabled, gives false.
     */
    private static boolean isAccessibilitySettingsOn(Context context, String who) {
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        Context appContext = context.getApplicationContext();
        String settingValue = Settings.Secure.getString(appContext.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        boolean result = false;
        if (settingValue != null) {
            colonSplitter.setString(settingValue);
            while (colonSplitter.hasNext()) {
                String item = colonSplitter.next();
                // The first matching entry ends the scan.
                if (item.equalsIgnoreCase(who)) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }


    private static final String SCREEN_READER_INTENT_ACTION =
            "android.accessibilityservice.AccessibilityService";
    private static final String SCREEN_READER_INTENT_CATEGORY =
            "android.accessibilityservice.category.FEEDBACK_SPOKEN";

    /**
     * Finds every installed service that declares the accessibility service action with the
     * spoken-feedback category. It returns true if at least one of them is listed as enabled in
     * secure settings.
     */
    private static boolean isScreenReaderActive(Context context) {
        //遍历所有的辅助功能
        Intent screenReaderIntent = new Intent(SCREEN_READER_INTENT_ACTION);
        screenReaderIntent.addCategory(SCREEN_READER_INTENT_CATEGORY);
        PackageManager pm = context.getPackageManager();
        // Check for the Screen Reader on all active, installed packages.
        boolean isScreenReaderPresent = false;
        List<ResolveInfo> screenReaders = pm.queryIntentServices(screenReaderIntent, 0);
        if (screenReaders != null && screenReaders.size() > 0) {
            for (ResolveInfo info : screenReaders) {
                String binderClassName = info.serviceInfo.packageName + "/" + info.serviceInfo.name;
                // The |= keeps the result true once any reader matches, while the loop still
                // checks the remaining readers.
                isScreenReaderPresent |= isAccessibilitySettingsOn(context, binderClassName);
            }
        }
        return isScreenReaderPresent;
    }

    /**
     * Sends postString as a TYPE_ANNOUNCEMENT event so an active screen reader speaks it. When
     * accessibility is off, nothing is sent, yet handleEvent still reports success.
     */
    private void postRead(final String postString) {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        AccessibilityManager accessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // sendAccessibilityEvent throws IllegalStateException when accessibility is disabled, so
        // this guard must come before it.
        if (accessibilityManager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain();
            // Send the text as an announcement event
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.setClassName(getClass().getName());
            event.setPackageName(context.getPackageName());
            event.getText().add(postString);
            accessibilityManager.sendAccessibilityEvent(event);
        }
    }


    /**
     * These names must stay in step with the comparisons in handleEvent.
     */
    @Override
    public String[] getFilterActions() {
        return new String[]{ACTION_ACCESSIBILITY_POST_READ_EVENT, ACTION_GET_SCREEN_READING_STATUS};
    }

    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        String action = h5Event.getAction();
        // A null param or a missing "postString" key gives "param is null". A present but empty or
        // null value gives "post String is null". Either way the action counts as handled.
        if (ACTION_ACCESSIBILITY_POST_READ_EVENT.equalsIgnoreCase(action)) {
            JSONObject paramJson = h5Event.getParam();
            if (paramJson != null && paramJson.containsKey("postString")) {
                String postString = paramJson.getString("postString");
                if (TextUtils.isEmpty(postString)) {
                    PublicEventHandlerResult.resultError(h5BridgeContext, "post String is null");
                } else {
                    postRead(postString);
                    PublicEventHandlerResult.resultSuccess(h5BridgeContext, "success");
                }
            } else {
                PublicEventHandlerResult.resultError(h5BridgeContext, "param is null");
            }
            return true;
        } else if (ACTION_GET_SCREEN_READING_STATUS.equals(action)) {
            // statusCode is always "1"; the actual answer is in ScreenReading.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("statusCode", "1");
            jsonObject.put("ScreenReading", getScreenReadingStatus());
            h5BridgeContext.sendBridgeResult(jsonObject);
            return true;
        }
        // False reports that this handler did not process the action.
        return false;
    }
}
