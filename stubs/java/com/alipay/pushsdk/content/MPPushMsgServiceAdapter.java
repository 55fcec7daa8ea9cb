package com.alipay.pushsdk.content;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;

import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.data.PushOsType;
import com.alipay.pushsdk.rpc.net.ResultBean;

/**
 * Stand-in for the push SDK's message service: the app's push service extends it and is named in
 * the manifest; the push client finds it there and hands it tokens and messages.
 */
public abstract class MPPushMsgServiceAdapter extends Service {

    public abstract void onTokenReceive(String token);

    public abstract boolean onMessageReceive(MPPushMsg msg);

    public abstract boolean onChannelMessageClick(MPPushMsg msg);

    public abstract void onChannelTokenReceive(String token, PushOsType osType);

    public abstract void onChannelTokenReport(ResultBean resultBean);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The app's push service from its manifest, on the app's context; null when it names none. */
    public static MPPushMsgServiceAdapter fromManifest(Context context) throws Exception {
        ServiceInfo[] services = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
        for (ServiceInfo info : services == null ? new ServiceInfo[0] : services) {
            Class<?> type = Class.forName(info.name);
            if (MPPushMsgServiceAdapter.class.isAssignableFrom(type)) {
                MPPushMsgServiceAdapter service = (MPPushMsgServiceAdapter) type.getDeclaredConstructor().newInstance();
                service.attachBaseContext(context.getApplicationContext());
                service.onCreate();
                return service;
            }
        }
        return null;
    }
}
