/*
 * Handles push-click broadcasts and a home-page-loaded broadcast, and passes the notification
 * extras to the topmost H5 page. On a click it resets the badge count and tries to bring an
 * existing H5Activity task to the front. If that works, the extras go straight to the page through
 * sendMsg2H5. Otherwise the app is launched, the extras wait in pushExtra, and postMsg polls once
 * a second until a bridge exists. The home-load broadcast also delivers any waiting pushExtra.
 * These are instance fields, so the home-load case only sees extras kept by the same receiver
 * instance that handled the click.
 */
package com.torsavio.android.debugmpaas.broadcast;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.com.drabevia.goose.AppShortCutUtil;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.mpaas.mas.adapter.api.MPLogger;

import java.util.List;

public class PushBroadcastReceiver extends BroadcastReceiver {
    public static final String TAG = PushBroadcastReceiver.class.getSimpleName();
    public static final String ACTION_HOME_PAGE_LOAD_FINISH            = "com.bralatix.action.HOME_LOAD_FINISH";//h5首页加载完毕监听
    /**
     * Main-looper handler used by postMsg to reschedule itself; it is only set on the click path,
     * just before postMsg is first called.
     */
    private Handler handler=null;
    /**
     * Extras still waiting to be delivered; cleared by sendMsg2H5 only after a send succeeds, so a
     * failed attempt leaves them for the next trigger.
     */
    private Bundle pushExtra=null;

    /**
     * 将Activity从后台提到前面来
     */
    private boolean letApptoFront(Context context) {
        // Returned only when no matching task is found or the lookup throws; a match returns true
        // directly from the loop.
        boolean flag = false;
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = activityManager
                    .getRunningTasks(Integer.MAX_VALUE);
            // toShortString of the base activity's component contains its class name, so indexOf
            // finds H5Activity; the first matching task is moved forward with the home screen
            // behind it.
            for (int i = 0; i < tasks.size(); i++) {
                    String shortClassName = tasks.get(i).baseActivity
                            .toShortString();
					int pos = shortClassName.indexOf("com.alipay.mobile.nebulacore.ui.H5Activity");
					if (pos > -1) {
						activityManager.moveTaskToFront(tasks.get(i).id,
								ActivityManager.MOVE_TASK_WITH_HOME);
						return true;
					}
            }
        } catch (Exception e) {
            String msg = "";
            msg += e.getMessage();
        }
        // Reached when nothing matched or the lookup threw: the package's launcher activity is
        // started and the caller gets false.
        startActivityForPackage(context, context.getPackageName());
        return flag;
    }
    /**
     * Finds the top H5 page through the mPaaS service registry and sends params as the
     * "recieveNotification" event; a missing service, page or bridge throws into the catch, so
     * nothing is sent and pushExtra stays set.
     */
    private void sendMsg2H5(Context context,Bundle bundle) {
        try {

            H5Service h5Service = (H5Service) LauncherApplicationAgent
                    .getInstance().getMicroApplicationContext()
                    .findServiceByInterface(H5Service.class.getName());
            H5Page h5Page = h5Service.getTopH5Page();
            H5Bridge h5Bridge = h5Page.getBridge();
            JSONObject params = new JSONObject();
            // With a null bundle an empty JSON object is still sent and nothing is saved.
            if(bundle!=null) {
                String actionType = bundle.getString("actionType", "");
                String pushUrl = bundle.getString("url", "");
                String pushParams = bundle.getString("params", "");
                params.put("actionType", actionType);
                params.put("pushUrl", pushUrl);
                params.put("params", pushParams);
                // Saves the values and the click time in the "SplashActivity" preferences; the
                // stored "params" entry is the whole JSON object (actionType, pushUrl, params),
                // not just the raw params string, and commit writes synchronously.
                SharedPreferences mPrefs = context.getSharedPreferences("SplashActivity", 0);
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("actionType", actionType);
                editor.putString("pushUrl", pushUrl);
                editor.putString("params", params.toJSONString());
                editor.putLong("pushUrl_click_at", System.currentTimeMillis());
                editor.commit();
            }
            h5Bridge.sendDataWarpToWeb("recieveNotification", params, null);
            pushExtra=null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void startActivityForPackage(Context context, String packageName) {
        Intent intent = context.getPackageManager().
                getLaunchIntentForPackage(packageName);
        context.startActivity(intent);
    }

    //h5跳转
    @Override
    public void onReceive(final Context context, Intent intent) {
        MPLogger.info(TAG,"action:"+intent.getAction());
        if("cn.com.drabevia.intent.ACTION_INMOTIONPUSH_CLICKED".equals(intent.getAction())){
            try{
                // Badge reset errors are ignored so they cannot stop navigation.
                AppShortCutUtil.setCount(0,context);
            }catch (Exception e){}
            final Bundle bundle=intent.getExtras();

            // True means an existing H5 page can take the data now; false means the app was just
            // launched, so the extras are kept and delivery is retried until a page appears.
            boolean flag=letApptoFront(context);
            if(!flag){
                pushExtra=bundle;
                handler=new Handler(Looper.getMainLooper());
                postMsg(context);
                return;
            }else {
                sendMsg2H5(context,bundle);
            }
        }
        Handler handler=new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        },1000);

        // The match ignores case; a finished home page load is a second chance to deliver extras
        // kept from a click.
        if (ACTION_HOME_PAGE_LOAD_FINISH.equalsIgnoreCase(intent.getAction())) {
            if(pushExtra!=null){
                sendMsg2H5(context,pushExtra);
            }
        }
    }

    /**
     * Polls for the top page's bridge. When it is found, any waiting extras are sent; when it is
     * not, this method reposts itself after 1000 ms, with no retry limit.
     */
    public void postMsg(Context context){
        H5Bridge h5Bridge=null;
        try {

            H5Service h5Service = (H5Service) LauncherApplicationAgent
                    .getInstance().getMicroApplicationContext()
                    .findServiceByInterface(H5Service.class.getName());
            final H5Page h5Page = h5Service.getTopH5Page();
            h5Bridge = h5Page.getBridge();
        }catch (Exception e){
            String msg="";
            msg+=e.getMessage();
        }
        // If the bridge exists but pushExtra is already null, for example after the home-load
        // broadcast delivered it, polling simply stops.
        if(h5Bridge!=null){
            if(pushExtra!=null) {
                sendMsg2H5(context,pushExtra);
            }
        }else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    postMsg(context);
                }
            },1000);
        }
    }
}
