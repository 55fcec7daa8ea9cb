/*
 * Process-wide singleton that hands a fragment's view to a floating service. show() parks the view
 * of the fragment given to setFragment in FragmentViewStack and records it as mFragmentView. It
 * then starts the float service through SessionController and finishes the hosting activity.
 * setFragment must precede show(). dismiss() only drops the fragment reference; mFragmentView and
 * the stack entry remain until cleared elsewhere.
 */
package com.valtetix.remotebank.sdk.ui.base.fragment;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.util.FloatViewUtils;
import com.valtetix.remotebank.sdk.util.ViewReusedUtils;

/**
 * 悬浮控制器
 */
public final class FloatFragmentControllerBack {

    public FloatViewUtils mFloatViewUtils;
    public Fragment mFragment;
    public View mFragmentView;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM's class
     * initialization guarantees a single instance.
     */
    public static class Holder {

        public static final FloatFragmentControllerBack INSTANCE = new FloatFragmentControllerBack();
    }

    private FloatFragmentControllerBack() {
    }

    public static FloatFragmentControllerBack getInstance() {
        return Holder.INSTANCE;
    }

    private View prepare(Fragment fragment) {
        View fragmentView = fragment.getView();
        if (fragmentView == null) return null;
        FragmentViewStack.getSharedInstance().pushView(fragment.getClass(), fragmentView);

        ViewReusedUtils.setReused(fragmentView);

        return fragmentView;
    }

    public void dismiss() {
        mFragment = null;
    }

    public View getFragmentView() {
        return mFragmentView;
    }

    public boolean isShowFloating(Fragment fragment) {
        return FragmentViewStack.getSharedInstance().containsView(fragment.getClass());
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void setFragmentView(View fragmentView) {
        mFragmentView = fragmentView;
    }

    /**
     * If the fragment has no view, null is stored as the fragment view, and the service is still
     * started before the activity is finished.
     */
    public void show() {

        View fragmentView = prepare(mFragment);

        setFragmentView(fragmentView);

        //启动悬浮窗
        SessionController.getSharedInstance().startFloatService();

        Activity currentActivity = mFragment.getActivity();
        if (currentActivity != null) {
            currentActivity.finish();
        }
    }


}
