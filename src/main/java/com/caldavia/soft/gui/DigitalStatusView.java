/*
 * Shows a row of dot images, a leading number of which are tinted in a selected color and the rest
 * in an unselected one. The constructor reads both colors and the dot count from XML attributes,
 * inflates the layout and builds the dots. updateView rebuilds every dot in the unselected color
 * whenever a setter runs, and showDotCount then tints a prefix of them. A rebuild drops any tint,
 * so showDotCount must be called again after a setter.
 */
package com.caldavia.soft.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.caldavia.soft.R;

public class DigitalStatusView extends LinearLayout {
    private int mSelColor = 0xffff00ff;  //0xffff00ff
    private int mUnselColor = 0xff888888; //0xff888888
    private int mDotCount = 6;

    private LinearLayout ll;

    public DigitalStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitalStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.digital_status_view_styleable, defStyleAttr, 0);
        // getIndexCount covers only attributes actually set, so unset ones keep the field
        // defaults, such as 6 dots.
        int n = ta.getIndexCount();

        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);

            if (attr == R.styleable.digital_status_view_styleable_m_selColor) {
                mSelColor = ta.getColor(attr, mSelColor);
            } else if (attr == R.styleable.digital_status_view_styleable_m_unselColor) {
                mUnselColor = ta.getColor(attr, mUnselColor);
            } else if (attr == R.styleable.digital_status_view_styleable_m_dotCount) {
                mDotCount = ta.getInt(attr, mDotCount);
            }
        }

        ta.recycle();
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.digital_status, this);

        ll = view.findViewById(R.id.ll_digital_status);
        updateView();
    }

    private void updateView() {
        // Removing the old children first makes a rebuild replace the dots rather than append to
        // them. One LayoutParams with weight 1 is shared by every dot, so each gets an equal share
        // of ll.
        ll.removeAllViews();
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1);

        for (int i = 0; i < mDotCount; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setImageResource(R.drawable.x_dot_gray);
            imageView.setColorFilter(mUnselColor);
            imageView.setLayoutParams(params);
            ll.addView(imageView);
        }
    }

    public void setDotCount(int dotCount) {
        mDotCount = dotCount;
        updateView();
    }

    public void setSelColor(int color) {
        mSelColor = color;
        updateView();
    }

    public void setUnselColor(int color) {
        mUnselColor = color;
        updateView();
    }

    /**
     * Tints dots before index dotCount with the selected color and the rest with the unselected
     * one. With 6 dots, showDotCount(2) colors dots 0 and 1, a count of 6 or more colors all of
     * them, and 0 or less colors none. It assumes ll holds exactly mDotCount children, as
     * updateView leaves it.
     */
    public void showDotCount(int dotCount) {
        for (int i = 0; i < mDotCount; i++) {
            ImageView iv = (ImageView) ll.getChildAt(i);
            iv.setColorFilter(i < dotCount ? mSelColor : mUnselColor);
        }
    }
}
