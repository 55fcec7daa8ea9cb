package cn.com.drabevia.livechat.view.floatbtutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobile.framework.LauncherApplicationAgent;

/**
 * Remembers, across starts, whether the floating chat button is still to be shown for the first
 * time (the overlay question is asked on the home page only until then).
 */
public class SPUtil {
    private static final String FILE_NAME = "live_chat_float_button";
    private static final String KEY_FIRST_SHOW = "isFirstFloatButtonShow";

    public static boolean getIsFirstFloatButtonShow() {
        return preferences().getBoolean(KEY_FIRST_SHOW, true);
    }

    public static void setIsFirstFloatButtonShow() {
        preferences().edit().putBoolean(KEY_FIRST_SHOW, false).apply();
    }

    private static SharedPreferences preferences() {
        return LauncherApplicationAgent.getInstance().getApplicationContext()
                .getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
