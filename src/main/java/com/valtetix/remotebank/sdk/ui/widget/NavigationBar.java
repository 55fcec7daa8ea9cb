/*
 * Builds a title bar by inflating widget_navigation_bar into itself and filling it from XML
 * attributes: title text, title color and a tint for the left button. The constructor reads the
 * attributes before inflating, because the inflated views are filled from those stored values. A
 * button is shown while it has a listener and hidden when it is given null, and the left one
 * starts hidden. Clicks reach callers through the no-argument OnClickListener declared here.
 */
package com.valtetix.remotebank.sdk.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtetix.remotebank.sdk.R;

public class NavigationBar extends ConstraintLayout {
    public TextView mTitleLabel;
    public String mTitle;
    public int mTitleColor;
    public TintableImageView mLeftView;
    public TintableImageView mRightView;
    public ColorStateList mTint;

    public NavigationBar(@NonNull Context context) {
        this(context, null);
    }

    public NavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);

        setupUi();
    }

    private void init(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.NavigationBar, defStyleAttr, 0);
        mTitle = typedArray.getString(R.styleable.NavigationBar_sj_title);
        // Falls back to the label color resource when the title color attribute is not set.
        mTitleColor = typedArray.getColor(R.styleable.NavigationBar_sj_titleColor,getContext().getResources().getColor(R.color.label));
        // Null when the tint attribute is absent, and then no tint is applied.
        mTint = typedArray.getColorStateList(R.styleable.NavigationBar_sj_tint_compat);
        typedArray.recycle();
    }

    private void setupUi() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.widget_navigation_bar, this, true);

        mTitleLabel = view.findViewById(R.id.tv_title);
        mLeftView = view.findViewById(R.id.btn_left);
        mRightView = view.findViewById(R.id.btn_right);


        if (mTitleLabel != null)
            mTitleLabel.setText(mTitle);

        mTitleLabel.setTextColor(mTitleColor);

        // Only the left button takes the tint.
        if(mTint != null)
            mLeftView.setTint(mTint);

        // Hides the left button until a listener is set; setupUi leaves the right button's
        // visibility as the layout defines it.
        setOnLeftButtonClickListener(null);
    }

    /**
     * 标题
     *
     * @param stringRes 资源ID
     */
    public void setTitle(@StringRes int stringRes) {
        setTitle(getResources().getString(stringRes));
    }

    /**
     * 标题
     *
     * @param text text
     */
    public void setTitle(String text) {
        // The text is stored even when the label view is missing.
        mTitle = text;
        if (mTitleLabel != null)
            mTitleLabel.setText(text);
    }

    /**
     * 左按钮点击事件
     *
     * @param listener OnClickListener
     */
    public void setOnLeftButtonClickListener(OnClickListener listener) {
        setOnViewClickListener(mLeftView, listener);
    }

    /**
     * 左按钮点击事件并显示按钮
     *
     * @param listener OnClickListener
     */
    public void setOnLeftButtonVisibleClickListener(OnClickListener listener) {
        // Unlike setOnLeftButtonClickListener, this shows the button whatever listener is passed.
        mLeftView.setVisibility(VISIBLE);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
    }

    /**
     * 右按钮点击事件
     *
     * @param listener OnClickListener
     */
    public void setOnRightButtonClickListener(OnClickListener listener) {
        setOnViewClickListener(mRightView, listener);
    }

    /**
     * 按钮点击事件并设置可视状态
     *
     * @param view view
     */
    public void setOnViewClickListener(View view,OnClickListener listener) {
        // Null hides the view, removes its listener and makes it unclickable, so a hidden button
        // fires no old callback.
        if (listener == null) {
            view.setVisibility(GONE);
            view.setOnClickListener(null);
            view.setClickable(false);
        } else {
            view.setVisibility(VISIBLE);
            // The wrapper adapts the platform listener to the no-argument callback, so the caller
            // is not given the clicked view; setting a listener also makes the view clickable
            // again.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick();
                }
            });
        }
    }


    @FunctionalInterface
    public interface OnClickListener {
        void onClick();
    }
}
