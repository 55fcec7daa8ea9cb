/*
 * Tracks open activities in two lists on one shared instance so they can be closed as a group: one
 * list for ordinary business activities and one for content activities. Callers register and
 * unregister activities themselves. The finish methods empty a list and call finish on each entry,
 * and finishAllBusiness closes content activities before the others.
 */
package com.valtetix.remotebank.sdk.util;

import android.app.Activity;

import com.valtetix.remotebank.sdk.ui.base.activity.ContentActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BusinessActivityHelper {

    public static class Holder {
        public static final BusinessActivityHelper INSTANCE = new BusinessActivityHelper();
    }
    public static BusinessActivityHelper getInstance() {
        return Holder.INSTANCE;
    }

    public List<Activity> mContentActivities = new ArrayList<>();
    public List<Activity> activities = new ArrayList<>();

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public void finishAllBusinessActivity() {
        for (Iterator<Activity> iterator = activities.iterator(); iterator.hasNext();) {
            Activity activity = iterator.next();
            // Removing through the iterator keeps the loop valid while the list shrinks, so the
            // list is empty once the loop ends.
            iterator.remove();
            activity.finish();
        }
    }

    public void addContentActivity(Activity activity) {
        // 这里如果有调用者启动 集合中所有的ContentActivity 先 finish 掉
        if (activity instanceof ContentActivity) {
            finishAllBusinessContentActivity();
        }
        mContentActivities.add(activity);
    }

    public void removeContentActivity(Activity activity) {
        if (mContentActivities.contains(activity)) {
            mContentActivities.remove(activity);
        }
    }

    public void finishAllBusinessContentActivity() {
        for (Iterator<Activity> iterator = mContentActivities.iterator(); iterator.hasNext(); ) {
            Activity activity = iterator.next();
            iterator.remove();
            activity.finish();
        }
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect the helper.
     */
    public List<Activity> getContentActivities() {
        return mContentActivities;
    }

    public void finishAllBusiness() {
        finishAllBusinessContentActivity();
        finishAllBusinessActivity();
    }
}
