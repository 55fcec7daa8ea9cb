/*
 * Moves a fragment's existing view into a floating overlay group and later removes it. show()
 * builds the overlay once and parks the view in FragmentViewStack under the fragment's class. It
 * then finishes the hosting activity, attaches the view after a 10 ms delay on mHandler, and
 * reports onShow. A click on the overlay, or dismiss(), goes through doDismiss. That removes the
 * group, clears group and mFragment, and reports onDismiss only for dismissals not made by the
 * user. A non-null group means the overlay is currently up.
 */
package com.valtetix.remotebank.sdk.ui.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.service.GlobalViewOnClickListener;
import com.valtetix.remotebank.sdk.util.AntiShakeUtils;
import com.valtetix.remotebank.sdk.util.FloatViewUtils;
import com.valtetix.remotebank.sdk.util.SimpleHandler;
import com.valtetix.remotebank.sdk.util.ViewReusedUtils;

import java.lang.ref.WeakReference;

/**
 * 悬浮控制器
 */
public final class FloatFragmentController {

    public final OnStateUpdateListener mOnStateUpdateListener;
    /**
     * Weak so the controller does not hold the fragment alive; set to null by doDismiss, and by
     * show when the fragment has no context.
     */
    public WeakReference<Fragment> mFragment;

    public FloatViewUtils mFloatViewUtils;
    public ViewGroup group;

    public final SimpleHandler mHandler = new SimpleHandler();

    public FloatFragmentController(Fragment fragment, OnStateUpdateListener onStateUpdateListener) {
        mFragment = new WeakReference<>(fragment);
        mOnStateUpdateListener = onStateUpdateListener;
    }

    private void doDismiss(Context context, boolean dismissedByUser) {
        // When the toggle check fails the whole dismiss is skipped, so group and mFragment stay as
        // they were.
        if (!AntiShakeUtils.getInstance().isToggleValid()) return;
        mFloatViewUtils.removeFloatViewGroup(context, group);
        group = null;
        mFragment = null;
        // Only dismissals not made by the user are reported; the overlay click passes false, so
        // tapping the overlay does notify the listener.
        if (mOnStateUpdateListener != null && !dismissedByUser) {
            mOnStateUpdateListener.onDismiss(context);
        }
    }

    private View prepare(Fragment fragment) {
        View fragmentView = fragment.getView();
        if (fragmentView == null) return null;
        // Parking the view under the fragment class lets a later onCreateView of the same class
        // pop and reuse it instead of inflating a new one.
        FragmentViewStack.getSharedInstance().pushView(fragment.getClass(), fragmentView);
        Activity currentActivity = fragment.getActivity();
        if (currentActivity != null) {
            currentActivity.finish();
        }

        // Kept hidden until show() makes it visible after scheduling the attach.
        fragmentView.setVisibility(View.INVISIBLE);
        ViewReusedUtils.setReused(fragmentView);

        return fragmentView;
    }

    public void dismiss(boolean dismissedByUser) {
        if (group == null) return;
        Context context = group.getContext();
        // doDismiss and the listener's onDismiss receive the application context, not the
        // overlay's own context.
        Context applicationContext = context.getApplicationContext();
        doDismiss(applicationContext, dismissedByUser);
    }

    public ViewGroup getGroupView() {
        if (group != null) return group;
        return null;
    }

    public boolean isShowFloating(Fragment fragment) {
        return FragmentViewStack.getSharedInstance().containsView(fragment.getClass());
    }

    public void show() {
        // Repeated calls while the overlay is up do nothing.
        if (group != null) return;
        Context context = mFragment.get().getContext();
        if (context == null) {
            mFragment = null;
            return;
        }

        if (mFloatViewUtils == null) {
            mFloatViewUtils = new FloatViewUtils(context);
        }
        // 创建一个可以覆盖在系统页面上的悬浮页面
        group = mFloatViewUtils.createFloatViewGroup(context, R.layout.float_layout, R.id.container);
        // If the overlay cannot be created, only mFloatViewUtils has changed and show() may be
        // called again.
        if (group == null) {
            return;
        }
        group.setOnClickListener(new GlobalViewOnClickListener(context) {
            @Override
            public void onClick(View applicationClickView) {
                Context applicationContext = this.getApplicationContext();
                if (applicationContext != null) doDismiss(applicationContext, false);
            }
        });

        View fragmentView = prepare(mFragment.get());
        ViewGroup viewGroup = group.findViewById(R.id.container);

        // The view is attached 10 ms later, so onShow always fires after addView. onShow still
        // fires when the fragment had no view to move.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (fragmentView != null) viewGroup.addView(fragmentView);
                if (mOnStateUpdateListener != null) {
                    mOnStateUpdateListener.onShow(context);
                }
            }
        }, 10);
        // Visibility is restored immediately, before the delayed addView runs.
        if (fragmentView != null) {
            fragmentView.setVisibility(View.VISIBLE);
        }
    }


    public interface OnStateUpdateListener {
        void onShow(Context context);
        void onDismiss(Context context);
    }
}
