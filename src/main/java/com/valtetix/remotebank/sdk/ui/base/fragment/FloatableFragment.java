/*
 * Base fragment whose view can outlive its activity. onCreateView first pops a view parked in
 * FragmentViewStack for this class and reuses it, otherwise it inflates getLayoutResource().
 * showFloating registers a SessionController listener that routes show and dismiss events to the
 * overridable hooks, hands this fragment to the singleton FloatFragmentControllerBack, and shows
 * it. dismissFloating clears the controller and forwards the dismissal to SessionController's
 * dismiss listener.
 */
package com.valtetix.remotebank.sdk.ui.base.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valtetix.remotebank.sdk.SessionController;
import com.valtetix.remotebank.sdk.service.OnFloatDismissListener;
import com.valtetix.remotebank.sdk.service.OnStateUpdateListener;
import com.valtetix.remotebank.sdk.ui.base.ContextTaskManager;
import com.valtetix.remotebank.sdk.ui.video.model.MessagesViewModel;
import com.valtetix.remotebank.sdk.util.ViewReusedUtils;

/**
 * 支持全局悬浮的Fragment
 */

public abstract class FloatableFragment extends Fragment {

    public String TAG = FloatableFragment.class.getSimpleName();

    /**
     * True when the current view came from FragmentViewStack rather than being inflated; set on
     * every onCreateView.
     */
    public boolean mReused;
    public FloatFragmentController mController;
    public FloatFragmentControllerBack mControllerBack;
    public MessagesViewModel mViewModel;

    private void setReused(boolean reused) {
        mReused = reused;
    }

    public void dismissFloating(boolean dismissedByUser) {
        // Requires showFloating to have run first, since mControllerBack is only assigned there.
        mControllerBack.setFragmentView(null);
        mControllerBack.dismiss();
        OnFloatDismissListener onFloatDismissListener = SessionController.getSharedInstance().getOnFloatDismissListener();
        if (onFloatDismissListener != null) {
            onFloatDismissListener.dismiss(dismissedByUser);
        }
    }

    /**
     * Falls back to the view's own context when the fragment reports no context, so a reused view
     * detached from an activity can still supply one.
     */
    @Override
    @Nullable
    public Context getContext() {
        Context context = super.getContext();
        return context == null ? getViewContext() : context;
    }

    @Nullable
    public Activity getCurrentActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return getActivity();
    }

    @LayoutRes
    public abstract int getLayoutResource();

    public Context getViewContext() {
        View view = getView();
        if (view != null) return view.getContext();
        return null;
    }

    public final boolean isReused() {
        return mReused;
    }

    public void onDismissFloating(Context context) {

    }

    public void onShowFloating(Context context) {

    }

    /**
     * False before showFloating. Afterwards it is true only while a view for this class is parked;
     * onCreateView's pop makes it false again.
     */
    public final boolean isShowFloating() {
        if (mControllerBack == null) return false;
        return mControllerBack.isShowFloating(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);


    }

    @Override
    @Nullable
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // popView removes the entry, so only the first onCreateView after parking reuses the view;
        // later calls inflate.
        View view = FragmentViewStack.getSharedInstance().popView(getClass());
        if (view == null) {
            view = inflater.inflate(getLayoutResource(), container, false);
            setReused(false);
        } else {
            ViewReusedUtils.setReused(view);
            setReused(true);
        }


        // Runs the queued ContextTaskManager tasks with this fragment's context on every view
        // creation, reused or inflated.
        ContextTaskManager.getSharedInstance().executeAllTask(getContext());

        return view;
    }


    public void showFloating() {

        // Registered before show() so the hooks are in place when the service reports state.
        SessionController.getSharedInstance().setOnStateUpdateListener(new OnStateUpdateListener() {
            @Override
            public void onShow(Context context) {
                onShowFloating(context);
            }

            @Override
            public void onDismiss(Context context) {
                onDismissFloating(context);
            }
        });


        mControllerBack = FloatFragmentControllerBack.getInstance();
        mControllerBack.setFragment(this);

        // 启动悬浮窗
        mControllerBack.show();
    }
}
