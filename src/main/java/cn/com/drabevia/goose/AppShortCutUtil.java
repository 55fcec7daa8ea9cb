package cn.com.drabevia.goose;

import android.content.Context;
import android.content.Intent;

/**
 * Sets the count shown on the app's launcher icon, through the launchers' badge broadcast (0
 * clears it).
 */
public class AppShortCutUtil {
    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setCount(int count, Context context) {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher == null ? "" : launcher.getComponent().getClassName());
        context.sendBroadcast(intent);
    }
}
