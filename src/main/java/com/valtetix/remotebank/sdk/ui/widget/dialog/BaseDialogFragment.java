package com.valtetix.remotebank.sdk.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Base of the SDK's dialogs. A subclass names its layout and binds its views; this class places
 * the window (bottom or center), sizes and dims it, and dims the screen behind it while shown.
 * One dialog is current at a time: the static dismissDialog closes it.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    public static final String TAG = "base_dialog_fragment";
    public static final float DEFAULT_DIM = 0.2f;

    /**
     * The dialog shown last, until it is dismissed.
     */
    public static BaseDialogFragment sCurrent;

    public Local mLocal = Local.BOTTOM;
    public float mBgAlpha = 1f;

    /**
     * Where the window sits on the screen.
     */
    public enum Local {
        BOTTOM, CENTER
    }

    @LayoutRes
    public abstract int getLayoutRes();

    public abstract void bindView(View v);

    /**
     * Closes the current dialog, if one is showing.
     */
    public static void dismissDialog() {
        BaseDialogFragment current = sCurrent;
        sCurrent = null;
        if (current != null && current.isAdded()) {
            current.dismissAllowingStateLoss();
        }
    }

    public void setLocal(Local local) {
        mLocal = local;
    }

    /**
     * Alpha of the screen behind the dialog while it shows, 1 for unchanged.
     */
    public void setBgAlpha(float bgAlpha) {
        mBgAlpha = bgAlpha;
    }

    /**
     * Window height in pixels; 0 or less wraps the content.
     */
    public int getHeight() {
        return -1;
    }

    public float getDimAmount() {
        return DEFAULT_DIM;
    }

    public boolean isCancel() {
        return true;
    }

    public String getFragmentTag() {
        return TAG;
    }

    public void show(FragmentManager fragmentManager) {
        show(fragmentManager, getFragmentTag());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(isCancel());
        }
        View v = inflater.inflate(getLayoutRes(), container, false);
        bindView(v);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        sCurrent = this;
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = getDimAmount();
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.width = mLocal == Local.BOTTOM ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = getHeight() > 0 ? getHeight() : WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = mLocal == Local.BOTTOM ? Gravity.BOTTOM : Gravity.CENTER;
            window.setAttributes(params);
        }
        setHostAlpha(mBgAlpha);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        setHostAlpha(1f);
        if (sCurrent == this) {
            sCurrent = null;
        }
        super.onDismiss(dialog);
    }

    public void setHostAlpha(float alpha) {
        Activity activity = getActivity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
