package cn.com.drabevia.idCard.ocr.util;

import android.app.Activity;
import android.content.Context;

import cn.com.drabevia.network.Utils.IntenetUtil;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen and network facts that scan results carry.
 */
public class NetworkTool {

    /**
     * The activity on top of the app, as the framework follows it; null when none is open.
     */
    public static Activity getCurrentActivity() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().getTopActivity().get();
    }

    /**
     * The network the device is on, as {"network": "WIFI" | "MOBILE" | "OTHER" | "NONE"}. A null
     * context falls back to the application's.
     */
    public static Map<String, Object> getnetwork(Context context) {
        if (context == null) {
            context = LauncherApplicationAgent.getInstance().getApplicationContext();
        }
        String network;
        switch (IntenetUtil.getNetworkState(context)) {
            case IntenetUtil.NETWORK_WIFI:
                network = "WIFI";
                break;
            case IntenetUtil.NETWORK_MOBILE:
                network = "MOBILE";
                break;
            case IntenetUtil.NETWORK_OTHER:
                network = "OTHER";
                break;
            default:
                network = "NONE";
                break;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("network", network);
        return info;
    }
}
