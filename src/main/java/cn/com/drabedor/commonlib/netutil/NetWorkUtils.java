/*
 * Static network helpers built on ConnectivityManager's active NetworkInfo: one classifies the
 * connection as a NetType string, one checks connectivity, and one opens wireless settings.
 * getNetworkType takes its context from NetworkManager's default instance, so that instance must
 * already hold an application. The other two helpers use the context passed in.
 */
package cn.com.drabedor.commonlib.netutil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import cn.com.drabedor.commonlib.netutil.annotation.NetType;
import cn.com.drabedor.commonlib.netutil.manager.NetworkManager;

/**
 * 网络相关的工具类
 */

public class NetWorkUtils {

    public static String getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) NetworkManager.getDefault().getApplication().
                getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            return NetType.NONE;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // A missing active network means no connection, so NONE is returned.
        if (networkInfo == null) {
            return NetType.NONE;
        }

        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            // Mobile networks are split by extra info. Only a case-insensitive "cmnet" gives
            // CMNET; any other value, or null, gives CMWAP.
            if (networkInfo.getExtraInfo() != null && networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
                return NetType.CMNET;
            } else {
                return NetType.CMWAP;
            }
        }
        // Transport types other than Wi-Fi and mobile, such as ethernet, fall through to AUTO.
        return NetType.AUTO;
    }

    /**
     * 打开网络设置界面
     */
    public static void openNetSetting(Context context, int requestCode) {
        // The context must be an Activity, or the cast throws ClassCastException. The result
        // arrives in that Activity's onActivityResult with the given requestCode.
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }


    /**
     * 检查网络状态
     *
     * @param context 上下文
     */
    public static boolean isNetWorkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Both isConnected and the CONNECTED state are required, so a network that is still
        // connecting returns false.
        if (network != null && network.isConnected() && network.getState() == NetworkInfo.State.CONNECTED) {
            return true;
        }
        return false;
    }

}
