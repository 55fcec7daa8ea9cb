/*
 * Keeps a static list of activities registered through addActivity and removeActivity. When H5
 * raises "openIndexPage", it opens the home page through MPNebula and then finishes every activity
 * that was registered at that moment. The snapshot is taken before the start call, so an activity
 * the new page registers afterwards is not finished. Finishing runs one second later on the main
 * looper, after the start request has been issued.
 */
package com.torsavio.android.debugmpaas.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.com.drabevia.goose.CommonHelper;
import cn.com.drabevia.goose.h5.GooseH5EventHandler;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.List;

/**
 * 退出H5所有activity,打开首页
 */
public class ActManager implements GooseH5EventHandler {
    private static final String ACTION_OPEN_HOME_PAGE = "openIndexPage";

    //存放全局activity
    private static List<Activity> activityStack = new ArrayList<Activity>();

    /**
     * Copy of the registry, so adds and removes during the delay do not change what gets finished;
     * the runnable reads this field when it runs, so a second event within the second makes both
     * runnables use the newer copy.
     */
    private List<Activity> tempStacks;

    public static void addActivity(Activity activity){
        // Only true if something later sets the list to null, since it is created where it is
        // declared.
        if(activityStack == null){
            activityStack = new ArrayList<Activity>();
        }
        activityStack.add(activity);
    }
    public static void removeActivity(Activity activity){
        if(activity!=null){
            activityStack.remove(activity);
        }

    }

    @Override
    public String[] getFilterActions() {
        return new String[] {ACTION_OPEN_HOME_PAGE};
    }

    @Override
    public boolean handleEvent(final H5Event h5Event, H5BridgeContext h5BridgeContext) {
        if (ACTION_OPEN_HOME_PAGE.equals(h5Event.getAction())) {
            tempStacks = new ArrayList<>();

            tempStacks.addAll(activityStack);

            Activity activity =  h5Event.getActivity();
            Bundle bundle = new Bundle();

            // Maps the stored language code to the lang query value: "tc" becomes "zh-HK", "sc"
            // becomes "zh-CN", and "en" and any other value pass through unchanged; for example
            // "SC" gives "/www/index_index.html?lang=zh-CN".
            String language = CommonHelper.getCurrentLangauage(activity);

            if ("tc".equalsIgnoreCase(language)) {
                language = "zh-HK";
            } else if ("sc".equalsIgnoreCase(language)) {
                language = "zh-CN";
            } else if ("en".equalsIgnoreCase(language)) {
                language = "en";
            }

            //自己App首页 lang=zh-CN
            bundle.putString("url", String.format("%s?lang=%s", "/www/index_index.html", language));
            bundle.putBoolean("appClearTop", false);
            bundle.putString("startMultApp", "YES");
            bundle.putString("allowsBounceVertical", "NO");
            // Passes the url and the display options to MPNebula.startApp under the fixed id.
            MPNebula.startApp("00010002", bundle);

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    for (Activity itemActivity : tempStacks) {
                        // Null entries and already destroyed activities are skipped, so only live
                        // ones receive finish.
                        if (itemActivity != null && !itemActivity.isDestroyed()) {
                            itemActivity.finish();
                        }
                    }
                }

            }, 1000);
            // True marks the event as handled; any other action returns false.
            return true;
        }
        return false;
    }
}
