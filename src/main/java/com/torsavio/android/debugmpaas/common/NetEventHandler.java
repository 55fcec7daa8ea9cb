/*
 * Answers two H5 bridge calls, "isDeviceInVPN" and "getNetworkType", each with a JSON result
 * holding statusCode "1" and the value. The network type comes from ConnectivityManager. No active
 * network, or one that is unavailable, gives 0. A Wi-Fi network that is connected or connecting
 * gives 1 before mobile is checked. A connected mobile network is sorted by the active network's
 * subtype into 2G, 3G, 4G, 5G or generic mobile. VPN detection looks only at network interface
 * names.
 */
package com.torsavio.android.debugmpaas.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.com.drabevia.goose.h5.GooseH5EventHandler;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * 获取网络类型
 */
public class NetEventHandler implements GooseH5EventHandler {
    private static final String DEVICE_VPN = "isDeviceInVPN";
    private static final String GET_NETWORK_TYPE = "getNetworkType";

    @Override
    public String[] getFilterActions() {
        return new String[] {DEVICE_VPN, GET_NETWORK_TYPE};
    }

    @Override
    public boolean handleEvent(H5Event h5Event, H5BridgeContext h5BridgeContext) {
        String action = h5Event.getAction();
        // Action names are compared without regard to case, so "getnetworktype" also matches; any
        // other action returns false, meaning not handled.
        if (DEVICE_VPN.equalsIgnoreCase(action) ) {// 判断是否VPN
            JSONObject result = new JSONObject();
            result.put("statusCode", "1");
            result.put("result", isDeviceInVPN());
            h5BridgeContext.sendBridgeResult(result);
            return true;
        } else if (GET_NETWORK_TYPE.equalsIgnoreCase(action) ) {// 手机网络状态
            JSONObject result = new JSONObject();
            result.put("statusCode", "1");
            result.put("type", getNetworkType(h5Event.getActivity()));
            h5BridgeContext.sendBridgeResult(result);
            return true;
        }
        return false;
    }

    /**
     * Integer codes sent to the page in the "type" field.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    public static final int NETWORK_MOBILE = 6;

    /**
     * 获取当前网络类型
     * @param context
     * @return 0：没有网络 1：WIFI网络 2：2G网络 3：3G网络 4：4G网络 5：5G 6：移动网络
     */
    public static int getNetworkType(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return NETWORK_NONE;
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();

        if (null == activeNetInfo || !activeNetInfo.isAvailable()) {
            return NETWORK_NONE;
        }

        // Wi-Fi wins whenever it is connected or connecting, even if the active network is a
        // different one.
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetInfo != null) {
            NetworkInfo.State wifiInfoState = wifiNetInfo.getState();
            if (wifiInfoState != null
                    && (wifiInfoState == NetworkInfo.State.CONNECTED || wifiInfoState == NetworkInfo.State.CONNECTING)) {
                return NETWORK_WIFI;
            }
        }

        NetworkInfo gprsNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (gprsNetInfo != null) {
            NetworkInfo.State gprsInfoState = gprsNetInfo.getState();
            if (gprsInfoState != null
                    && (gprsInfoState == NetworkInfo.State.CONNECTED || gprsInfoState == NetworkInfo.State.CONNECTING)) {
                // The subtype comes from the active network, not from gprsNetInfo. For example
                // NETWORK_TYPE_HSPAP gives 3, NETWORK_TYPE_LTE gives 4, and an unlisted subtype
                // such as NETWORK_TYPE_UNKNOWN falls through to 6.
                int networkType = activeNetInfo.getSubtype();
                // 4G
                if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                    return NETWORK_4G;

                    // 3G
                } else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS
                        || networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || networkType == TelephonyManager.NETWORK_TYPE_HSPA
                        || networkType == TelephonyManager.NETWORK_TYPE_HSPAP
                        || networkType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || networkType == TelephonyManager.NETWORK_TYPE_EHRPD
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || networkType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                    return NETWORK_3G;

                    // 2G
                } else if (networkType == TelephonyManager.NETWORK_TYPE_GPRS
                        || networkType == TelephonyManager.NETWORK_TYPE_EDGE
                        || networkType == TelephonyManager.NETWORK_TYPE_CDMA
                        || networkType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || networkType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    return NETWORK_2G;

                    // 5G
                } else if (networkType == TelephonyManager.NETWORK_TYPE_NR) {
                    return NETWORK_5G;
                } else {
                    return NETWORK_MOBILE;
                }
            }
        }
        // An active network exists, but neither Wi-Fi nor mobile is connected or connecting, so it
        // counts as no network.
        return NETWORK_NONE;
    }

    /**
     * True only when an interface is named exactly "tun0" or "ppp0", so a name such as "tun1" does
     * not count. Any exception gives false, including a null result from getNetworkInterfaces,
     * which makes Collections.list throw.
     */
    public static boolean isDeviceInVPN() {
        try {
            Enumeration<NetworkInterface> enums = NetworkInterface.getNetworkInterfaces();
            List<NetworkInterface> interfaces = Collections.list(enums);
            for (NetworkInterface intf : interfaces
            ) {
                String name = intf.getName();
                if (name.equals("tun0") || name.equals("ppp0")) {
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
