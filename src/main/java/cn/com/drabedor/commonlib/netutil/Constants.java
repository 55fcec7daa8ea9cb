/*
 * Shared constants for the network-listener code: a log tag, the connectivity broadcast action and
 * a settings request code.
 */
package cn.com.drabedor.commonlib.netutil;

public class Constants {
    public static final String TAG = "NetListener >>>";
    public static final String ANDROID_NET_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    public static final int SETTING_REQUEST_CODE = 666;
}
