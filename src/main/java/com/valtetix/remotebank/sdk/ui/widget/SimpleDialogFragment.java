/*
 * Shows a centered dialog with an optional title, an optional message and one or two buttons, set
 * up through chained setters and then shown with show(). create stores the FragmentManager that
 * show() later uses. The settings live in public fields and are applied to the views in bindView:
 * empty texts hide views, and zero colors and empty confirm text fall back to defaults. Height,
 * dim amount and cancel-outside are written to the saved-state Bundle and read back in onCreate.
 * Texts, colors, styles and listeners are not saved.
 */
package com.valtetix.remotebank.sdk.ui.widget;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.ui.widget.dialog.BaseDialogFragment;
import com.valtetix.remotebank.sdk.util.NavigationBarUtils;

public class SimpleDialogFragment extends BaseDialogFragment {
    /**
     * Bundle keys shared by onSaveInstanceState and onCreate.
     */
    public final static String KEY_CANCEL_OUTSIDE = "bottom_cancel_outside";
    public final static String KEY_DIM = "bottom_dim";
    public final static String KEY_HEIGHT = "bottom_height";
    /**
     * A color of 0 (the default) makes bindView use a fixed fallback color.
     */
    public int cancelColor;
    public String cancelContent;
    public View.OnClickListener cancelListener;
    public String content;
    public float mDimAmount;
    public FragmentManager mFragmentManager;
    public int mHeight;
    public boolean mIsCancelOutside = false;
    public String mTag;
    public int okColor;
    public String okContent;
    public View.OnClickListener okListener;
    public String otherContent;
    public String title;
    /**
     * Style constants passed to Typeface.defaultFromStyle in bindView.
     */
    public int okStyle = Typeface.NORMAL, cancelStyle = Typeface.NORMAL;

    /**
     * The super calls reach the base implementations, since the overrides below return these same
     * fields, which are still unset here.
     */
    public SimpleDialogFragment() {
        this.mTag = super.getFragmentTag();
        this.mDimAmount = super.getDimAmount();
        this.mHeight = super.getHeight();
    }

    public static SimpleDialogFragment create(FragmentManager fragmentManager) {
        SimpleDialogFragment simpleDialogFragment = new SimpleDialogFragment();
        simpleDialogFragment.setFragmentManager(fragmentManager);
        return simpleDialogFragment;
    }

    public static void dismissDialogFragment() {
        BaseDialogFragment.dismissDialog();
    }

    @Override
    public void bindView(View v) {
        TextView tvTitle = v.findViewById(R.id.tv_title);
        TextView tvContent = v.findViewById(R.id.tv_content);
        TextView tvBtnLeft = v.findViewById(R.id.tv_cancel);
        TextView tvBtnRight = v.findViewById(R.id.tv_ok);
        View viewLine = v.findViewById(R.id.view_line_left);
        // Without a title, the message gets wrap-content params with 20dp top, left and right
        // margins from dp2px.
        if (this.title != null && this.title.length() > 0) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(this.title);
        } else {
            tvTitle.setVisibility(View.GONE);
            LinearLayout.LayoutParams LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            LP.topMargin = NavigationBarUtils.dp2px(getContext(), 20);
            LP.leftMargin = NavigationBarUtils.dp2px(getContext(), 20);
            LP.rightMargin = NavigationBarUtils.dp2px(getContext(), 20);
            tvContent.setLayoutParams(LP);
        }
        if (this.content != null && this.content.length() > 0) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(this.content);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        // Zero colors pick the hard-coded fallback, so a real color value of 0 cannot be chosen
        // through the setters.
        tvBtnLeft.setTextColor((this.cancelColor == 0 ? Color.parseColor("#333333") : this.cancelColor));
        tvBtnRight.setTextColor((this.okColor == 0 ? Color.parseColor("#ff666666") : this.okColor));
        // The cancel button and its divider line are shown or hidden together; without cancel text
        // only the confirm button remains.
        if (this.cancelContent != null && this.cancelContent.length() > 0) {
            tvBtnLeft.setText(this.cancelContent);
            tvBtnLeft.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
        } else {
            tvBtnLeft.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }

        // The confirm button is always shown; null or empty text falls back to the label_confirm
        // string.
        if (this.okContent == null || this.okContent.length() <= 0) {
            tvBtnRight.setText(getString(R.string.label_confirm));
        } else {
            tvBtnRight.setText(this.okContent);
        }
        // A click handler is attached only when a listener was set; otherwise that button has no
        // handler from here.
        if (this.cancelListener != null) {
            tvBtnLeft.setOnClickListener(this.cancelListener);
            dismissDialogFragment();
        }
        if (this.okListener != null) {
            tvBtnRight.setOnClickListener(this.okListener);
            dismissDialogFragment();
        }
        // Each button's typeface comes from its own style field, NORMAL unless a setter changed
        // it.
        tvBtnRight.setTypeface(Typeface.defaultFromStyle(this.okStyle));
        tvBtnLeft.setTypeface(Typeface.defaultFromStyle(this.cancelStyle));
    }

    /**
     * These overrides return the fields, so the base class sees values given through the setters
     * instead of its own defaults.
     */
    @Override
    public float getDimAmount() {
        return this.mDimAmount;
    }

    @Override
    public String getFragmentTag() {
        return this.mTag;
    }

    @Override
    public int getHeight() {
        return this.mHeight;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_simple;
    }

    @Override
    public boolean isCancel() {
        return this.mIsCancelOutside;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The position and background alpha are fixed here and cannot be changed through this
        // class's setters.
        setLocal(BaseDialogFragment.Local.CENTER);
        setBgAlpha(0.3f);
        super.onCreate(savedInstanceState);
        // Only the three saved values come back after recreation; the other fields keep their
        // defaults.
        if (savedInstanceState != null) {
            this.mHeight = savedInstanceState.getInt(KEY_HEIGHT);
            this.mDimAmount = savedInstanceState.getFloat(KEY_DIM);
            this.mIsCancelOutside = savedInstanceState.getBoolean(KEY_CANCEL_OUTSIDE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // The same three fields and keys that onCreate reads back.
        bundle.putInt(KEY_HEIGHT, this.mHeight);
        bundle.putFloat(KEY_DIM, this.mDimAmount);
        bundle.putBoolean(KEY_CANCEL_OUTSIDE, this.mIsCancelOutside);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Every setter only stores its value and returns this for chaining; values take effect when
     * bindView runs.
     */
    public SimpleDialogFragment setCancelColor(int color) {
        this.cancelColor = color;
        return this;
    }

    public SimpleDialogFragment setCancelContent(String cancelContent) {
        this.cancelContent = cancelContent;
        return this;
    }

    public SimpleDialogFragment setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public SimpleDialogFragment setCancelOutside(boolean cancelOutside) {
        this.mIsCancelOutside = cancelOutside;
        return this;
    }

    public SimpleDialogFragment setCancelStyle(int cancelStyle) {
        this.cancelStyle = cancelStyle;
        return this;
    }

    public SimpleDialogFragment setContent(String content) {
        this.content = content;
        return this;
    }

    public SimpleDialogFragment setDimAmount(float dimAmount) {
        this.mDimAmount = dimAmount;
        return this;
    }

    public SimpleDialogFragment setFragmentManager(FragmentManager fragmentManager) {
        this.mFragmentManager = fragmentManager;
        return this;
    }

    public SimpleDialogFragment setHeight(int height) {
        this.mHeight = height;
        return this;
    }

    public SimpleDialogFragment setOkColor(int color) {
        this.okColor = color;
        return this;
    }

    public SimpleDialogFragment setOkContent(String okContent) {
        this.okContent = okContent;
        return this;
    }

    public SimpleDialogFragment setOkListener(View.OnClickListener okListener) {
        this.okListener = okListener;
        return this;
    }

    public SimpleDialogFragment setOkStyle(int okStyle) {
        this.okStyle = okStyle;
        return this;
    }

    public SimpleDialogFragment setOtherContent(String otherContent) {
        this.otherContent = otherContent;
        return this;
    }

    public SimpleDialogFragment setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    public SimpleDialogFragment setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Shows with the manager from create or setFragmentManager; that manager must be set before
     * this call.
     */
    public BaseDialogFragment show() {
        show(this.mFragmentManager);
        return this;
    }
}
