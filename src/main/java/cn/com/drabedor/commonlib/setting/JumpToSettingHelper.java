/*
 * Opens Android system settings screens by starting activities with Settings action intents.
 * goSetting maps a type string to one of the screen-specific methods. Each of those methods builds
 * its intent and starts it right away through the caller's context.
 */
package cn.com.drabedor.commonlib.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class JumpToSettingHelper {

    public final static String APPSETTIOG_TYPE = "APP";
    public final static String LOCATION_TYPE = "LOCATION";
    public final static String BLUETOOTH_TYPE = "BLUETOOTH";
    public final static String SECURITY_TYPE = "SECURITY";
    public final static String WIRELESS_TYPE = "WIRELESS";
    public final static String SYSTEM_TYPE = "SYSTEM";

    /**
     * The constant is on the left of each comparison, so a null type does not throw. Null,
     * SYSTEM_TYPE or any string that matches none of the other five constants opens the general
     * settings screen. Matching is case-sensitive, so "app" opens system settings, not the app
     * details page.
     */
    public static void goSetting(Context context, String type) {
        if (LOCATION_TYPE.equals(type))
            goGPSSetting(context);
        else if (BLUETOOTH_TYPE.equals(type))
            goBluetoothSetting(context);
        else if (SECURITY_TYPE.equals(type))
            goSecuritySetting(context);
        else if (WIRELESS_TYPE.equals(type))
            goWirelessSetting(context);
        else if (APPSETTIOG_TYPE.equals(type))
            goAPPSetting(context);
        else
            goSystemSetting(context);
    }

    public static void goAPPSetting(Context context) {
        Intent intent = new Intent();
        // Starting an activity from a context that is not an Activity needs this flag; the other
        // methods here do not add it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts gives "package:" followed by this app's own package name, which selects
        // whose details page opens.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        context.startActivity(intent);
    }

    public static void goWirelessSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        context.startActivity(intent);
    }

    public static void goSecuritySetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
        context.startActivity(intent);
    }

    public static void goGPSSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    public static void goSystemSetting(Context context) {
        Intent intent = new Intent( Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }

    public static void goBluetoothSetting(Context context) {
        Intent intent = new Intent( Settings.ACTION_BLUETOOTH_SETTINGS);
        context.startActivity(intent);
    }
}
