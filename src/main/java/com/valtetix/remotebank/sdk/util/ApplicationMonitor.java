/*
 * Tracks the app's activities through lifecycle callbacks that initialize registers once on the
 * Application. It reports foreground, background and all-UI-destroyed transitions to the
 * registered Callbacks. One counter is created minus destroyed (alive), the other started minus
 * stopped (active). Started activities are kept in start order, so the last one is the top. While
 * any activity is started, one connectivity receiver stays registered on the Application.
 * initialize must run before register or unRegister, since mCallbacks is created there.
 */
package com.valtetix.remotebank.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.valtetix.remotebank.sdk.receiver.NetChangeReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 检测应用是否还处于活动状态，用来监听应用UI生命周期<br>
 */

public final class ApplicationMonitor{
    public int mActiveActivityCount = 0;
    public int mAliveActivityCount = 0;
    public boolean isInitialized; // 是否进行过初始化
    /**
     * Lets notifyChange fire each foreground or background callback only on an actual change of
     * state.
     */
    public AtomicBoolean isActive = new AtomicBoolean(false); // 是否UI进入了前台
    public Application mApplication;
    public List<Activity> mActivities;
    public CopyOnWriteArrayList<Callback> mCallbacks;
    public NetChangeReceiver mNetChangeReceiver;

    private ApplicationMonitor() {
    }

    public static final class SingleHolder{
        public static final ApplicationMonitor INSTANCE = new ApplicationMonitor();
    }

    public static ApplicationMonitor get(){
        return SingleHolder.INSTANCE;
    }

    /**
     * Fires onAppUIDestroyed each time the alive count reaches 0, whatever the foreground state.
     */
    private void notifyAppAliveChange(){
        if(mAliveActivityCount == 0){
            for (Callback callback : mCallbacks)
                callback.onAppUIDestroyed();
        }
    }

    private void notifyChange(){
        // Moving from activity A to activity B starts B before A stops, so the count goes 1, 2, 1
        // and no transition is reported.
        if (mActiveActivityCount > 0) { // started activity count > 0
            if (isActive.get()) { // already in active state, so return directly
                return;
            }
            for (Callback callback : mCallbacks)
                callback.onAppForeground();//进入前台
            // switch state from unActive to active
            isActive.set(true);
        } else {
            if (!isActive.get()) { // already in unActive state, so return directly
                return;
            }
            for (Callback callback : mCallbacks)
                callback.onAppBackground();//退居后台
            // switch state from active to unActive
            isActive.set(false);
        }
    }

    private void registerLifecycle(Context context){
        // Uses the application context so that one set of callbacks covers every activity of the
        // app.
        mApplication = (Application) context.getApplicationContext();
        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                // Applies the language to every created activity before it is counted.
                LanguageUtils.getSharedInstance().applyLanguage(activity);
                mAliveActivityCount++;
                Logger.dWrite("mAliveActivityCount = " + mAliveActivityCount);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                mActiveActivityCount++;
                mActivities.add(activity);
                // Returns at once if a receiver already exists, so only the first started activity
                // creates one.
                registerNetReceiver(activity);
                notifyChange();
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                mActiveActivityCount--;
                mActivities.remove(activity);
                // Runs after the decrement, so its zero check passes only when the last started
                // activity stops.
                unregisterReceiver(activity);
                notifyChange();
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                mAliveActivityCount--;
                notifyAppAliveChange();
                Logger.dWrite("mAliveActivityCount = " + mAliveActivityCount);
            }
        });
    }

    private void registerNetReceiver(Activity activity) {
        if(mNetChangeReceiver != null) return;
        mNetChangeReceiver = new NetChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the Application rather than the activity, so it outlives the activity that
        // triggered it.
        activity.getApplication().registerReceiver(mNetChangeReceiver,filter);
    }

    private void unregisterReceiver(Activity activity) {
        if (mActiveActivityCount > 0) return;
        try {
            activity.getApplication().unregisterReceiver(mNetChangeReceiver);
        }catch (Exception e){
            // The exception is only logged; the field is cleared either way, so the next start
            // registers a fresh receiver.
            Logger.dWrite("mNetChangeReceiver", "unregisterReceiver exception");
        }
        mNetChangeReceiver = null;
    }

    public List<Activity> getActivities() {
        return mActivities;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * Returns null when no activity is started or before initialize.
     */
    public Activity getTopActivity(){
        if(mActivities != null && mActivities.size() > 0){
            return mActivities.get(mActivities.size()-1);
        }
        return null;
    }

    public void initialize(Context context){
        // Later calls are ignored, so the first context's Application is kept.
        if(isInitialized)  return;
        mActivities = new ArrayList<>();
        mCallbacks = new CopyOnWriteArrayList<>();
        registerLifecycle(context);
        isInitialized = true;
    }

    public boolean isAppAlive(){
        return mAliveActivityCount > 0;
    }

    /**
     * APP是否处于后台<br>
     * 在检测应用前后台切换时使用<br>
     */
    public boolean isAppBackground() {
        return mActiveActivityCount <= 0;
    }

    /**
     * APP是否处于前台<br>
     * 在检测应用前后台切换时使用<br>
     */
    public boolean isAppForeground() {
        return mActiveActivityCount > 0;
    }

    /**
     * Duplicates are skipped by an equals check. CopyOnWriteArrayList lets callbacks register or
     * unregister during a notification loop without a ConcurrentModificationException.
     */
    public void register(Callback callback) {
        if (mCallbacks.contains(callback)) {
            return;
        }
        mCallbacks.add(callback);
    }

    public void unRegister(Callback callback) {
        if (!mCallbacks.contains(callback)) {
            return;
        }
        mCallbacks.remove(callback);
    }

    public interface Callback {
        /**
         * It will be called when app enter foreground.
         */
        void onAppForeground();

        /**
         * It will be called when app enter background.
         */
        void onAppBackground();

        void onAppUIDestroyed();
    }
}
