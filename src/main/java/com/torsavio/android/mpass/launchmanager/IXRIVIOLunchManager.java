/*
 * Makes other activities wait until a splash activity, found by class name, has run. An activity
 * calls waitForLunch at start: if the splash is not marked loaded, it starts the splash; in either
 * redirect case it saves the activity's intent and finishes it, returning true. When the splash
 * calls finishedLunchToGoOtherPage, the saved intent is started again, or else the stored callback
 * runs. All state is static, so every caller shares it.
 */
package com.torsavio.android.mpass.launchmanager;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class IXRIVIOLunchManager {
     private static final String SplashActivityTAG = "com.torsavio.android.debugmpaas.act.SplashActivity";
    /**
     * Set by finishedLunchToGoOtherPage; afterwards startActivityAfterLunched runs callbacks at
     * once.
     */
    private static  Boolean SplashActivityFinishLoaded = false;
    private static  Boolean SplashActivityIsLoaded = false;
    private static intentCallback mCallback;
    /**
     * Only the latest deferred intent is held; a second deferral replaces the first.
     */
    private static  Intent mIntent = null;

    public static class intentCallback{
        /**
         * Does nothing unless overridden.
         */
        public void startActivity(){};
    }
    
    public static void finishedLunchToGoOtherPage(Activity activity){

        SplashActivityFinishLoaded = true;
        // A saved intent wins over the callback and is cleared so a second call does not relaunch
        // it.
        if(mIntent != null){
            activity.startActivity(mIntent);
            mIntent = null;
        }else{
            if(mCallback != null){
                mCallback.startActivity();
            }
        }
    }

    private static void loadLunchPage(Context con) {
        try {
            // The class is resolved at runtime; if lookup or start throws, nothing is launched.
            Class<?> activity = Class.forName(SplashActivityTAG);
            Intent intent = new Intent();
            intent.setClass(con, activity);
            con.startActivity(intent);
        } catch (Exception e) {

        }
    }

    private static Boolean lunchPageLoading(Activity activity){
        ActivityManager manager = (ActivityManager) activity.getSystemService(activity.ACTIVITY_SERVICE);
        // Only the top task is read, and its top activity's class name is compared with the splash
        // name.
        ActivityManager.RunningTaskInfo runningTaskInfo = manager.getRunningTasks(1).get(0);
        ComponentName cn = runningTaskInfo.topActivity;
        String cName = cn.getClassName();
        if(cName.equals(SplashActivityTAG)){
            return true;
        }else{
            return false;
        }
    }

    public static void splashActivityIsLoad(Boolean value){
        SplashActivityIsLoaded = value;
    }

    public static void startActivityAfterLunched(intentCallback callback){
        // Before the splash finishes, the callback is stored, replacing any earlier one.
        if(SplashActivityFinishLoaded){
            callback.startActivity();
            return;
        }else{
            mCallback = callback;
        }
    }
    public static Boolean waitForLunch(Activity activity){

        if(!(SplashActivityIsLoaded)){            //当首页未加载完成时
            IXRIVIOLunchManager.loadLunchPage(activity);
            // The intent is kept before finish so finishedLunchToGoOtherPage can replay it.
            mIntent = activity.getIntent();
            activity.finish();
            return true;
        }else{
            if(IXRIVIOLunchManager.lunchPageLoading(activity)){  //当首页优先加载
                mIntent = activity.getIntent();
                activity.finish();
                return true;
            }
        }
            // False tells the caller to continue normally.
            return false;
    }


}
