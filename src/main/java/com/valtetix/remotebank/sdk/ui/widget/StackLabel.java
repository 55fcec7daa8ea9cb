/*
 * Builds one TextView per label in setLabels and keeps each pick only as the selected state of its
 * view: a tap flips it, the state lists switch background and text colour, and getSelectIndexList
 * reads the flags back. Because setLabels adds the children in label order, a child's index is its
 * label's index.
 */
package com.valtetix.remotebank.sdk.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Flowing rows of labels that the user picks by tapping; a second tap unpicks. Several labels may
 * be picked at once.
 */
public class StackLabel extends FlowLayout {
    public static final int COLOR_NORMAL = Color.parseColor("#F2F2F2");
    public static final int COLOR_SELECTED = Color.parseColor("#2F6FE4");
    public static final int TEXT_NORMAL = Color.parseColor("#333333");

    public List<String> mLabels = new ArrayList<>();

    public StackLabel(@NonNull Context context) {
        super(context);
    }

    public StackLabel(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StackLabel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the labels; nothing is picked afterwards.
     */
    public void setLabels(List<String> labels) {
        // The labels are copied, so later changes to the caller's list do not reach this view;
        // null gives an empty list.
        mLabels = labels == null ? new ArrayList<String>() : new ArrayList<>(labels);
        // Dropping the old views is what clears the previous picks.
        removeAllViews();
        int hPadding = dp(12);
        int vPadding = dp(5);
        for (String label : mLabels) {
            TextView textView = new TextView(getContext());
            textView.setText(label);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            textView.setPadding(hPadding, vPadding, hPadding, vPadding);
            textView.setBackground(makeBackground());
            // The selected entry comes before the empty catch-all state because the first matching
            // entry wins; picked labels get white text.
            textView.setTextColor(new ColorStateList(
                    new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}},
                    new int[]{Color.WHITE, TEXT_NORMAL}));
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipping selected refreshes the view's drawable state, which swaps its
                    // background and text colour.
                    v.setSelected(!v.isSelected());
                }
            });
            MarginLayoutParams lp = new MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
            // The right margin spaces labels within a row and the top and bottom margins space the
            // rows; FlowLayout counts these margins when wrapping.
            lp.setMargins(0, dp(4), dp(8), dp(4));
            addView(textView, lp);
        }
    }

    public List<String> getLabels() {
        // Returns the stored list itself, not a copy.
        return mLabels;
    }

    /**
     * Indices into getLabels of the picked labels, in label order.
     */
    public List<Integer> getSelectIndexList() {
        List<Integer> indices = new ArrayList<>();
        // Child i is the view of label i only while children come solely from setLabels.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).isSelected()) {
                indices.add(i);
            }
        }
        return indices;
    }

    public StateListDrawable makeBackground() {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, makeShape(COLOR_SELECTED));
        // The empty state set matches every state, so it must stay after the selected entry.
        drawable.addState(new int[]{}, makeShape(COLOR_NORMAL));
        return drawable;
    }

    public GradientDrawable makeShape(int color) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dp(14));
        return shape;
    }

    public int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
