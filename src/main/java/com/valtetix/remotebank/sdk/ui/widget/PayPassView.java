/*
 * Builds the whole pad in code and keeps the typed digits in mPassword: number keys call addDigit,
 * the delete key calls deleteDigit, and both redraw the six cells through showCells. The close,
 * forgotten-password and confirm controls only forward to mPayClickListener; this view does not
 * hide itself or clear mPassword on any of them. Every callback is skipped while no listener is
 * set.
 */
package com.valtetix.remotebank.sdk.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valtetix.remotebank.sdk.R;

/**
 * Payment password pad: six dots that fill as digits are keyed on its own number pad, a close
 * button, a forgotten-password link and a confirm button. The listener hears each of them, and
 * hears the password once all six digits are in.
 */
public class PayPassView extends LinearLayout {
    public static final int PASS_LENGTH = 6;

    /**
     * Holds the keyed digits in order; addDigit caps it at PASS_LENGTH.
     */
    public final StringBuilder mPassword = new StringBuilder();
    public final TextView[] mCells = new TextView[PASS_LENGTH];
    public TextView mTitle;
    public TextView mInfo;
    public OnPayClickListener mPayClickListener;

    public PayPassView(@NonNull Context context) {
        this(context, null);
    }

    public PayPassView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        setupUi();
    }

    /**
     * Views are added top to bottom in this order: title bar, info line, cells, forgotten link,
     * confirm button, number pad.
     */
    private void setupUi() {
        FrameLayout top = new FrameLayout(getContext());
        mTitle = text(getContext().getString(R.string.sj_pay_pass_title), 17, Color.parseColor("#333333"));
        mTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // A FrameLayout lets the title sit centred across the full width while the close text
        // overlaps it at the start edge.
        top.addView(mTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = text(getContext().getString(R.string.sj_pay_pass_close), 15, Color.parseColor("#666666"));
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayClickListener != null) {
                    mPayClickListener.onPayClose();
                }
            }
        });
        top.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mInfo = text("", 14, Color.parseColor("#666666"));
        mInfo.setGravity(Gravity.CENTER);
        // Starts hidden and is shown only by setInfo with non-empty text.
        mInfo.setVisibility(GONE);
        addView(mInfo, marginTop(dp(8)));

        LinearLayout cells = new LinearLayout(getContext());
        cells.setGravity(Gravity.CENTER);
        for (int i = 0; i < PASS_LENGTH; i++) {
            TextView cell = text("", 20, Color.BLACK);
            cell.setGravity(Gravity.CENTER);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(dp(1), Color.parseColor("#999999"));
            cell.setBackground(border);
            mCells[i] = cell;
            // Each cell is a fixed 44dp square with a 1dp border, so the six cells do not stretch
            // with the pad's width.
            cells.addView(cell, new LayoutParams(dp(44), dp(44)));
        }
        addView(cells, marginTop(dp(12)));

        TextView forget = text(getContext().getString(R.string.sj_pay_pass_forget), 14, Color.parseColor("#2F6FE4"));
        forget.setGravity(Gravity.END);
        forget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayClickListener != null) {
                    mPayClickListener.onPayForget();
                }
            }
        });
        addView(forget, marginTop(dp(8)));

        Button confirm = new Button(getContext());
        confirm.setText(R.string.sj_pay_pass_confirm);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPayClickListener != null) {
                    // Hands over the digits keyed so far, whatever their count.
                    mPayClickListener.onPassConfirm(mPassword.toString());
                }
            }
        });
        addView(confirm, marginTop(dp(8)));

        GridLayout keys = new GridLayout(getContext());
        keys.setColumnCount(3);
        // Twelve labels fill four rows of three; index 9 is a blank filler and index 11 is the
        // delete key, which is found by its position in the array rather than its text.
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0",
                getContext().getString(R.string.sj_pay_pass_delete)};
        for (int i = 0; i < labels.length; i++) {
            final String label = labels[i];
            final boolean delete = i == labels.length - 1;
            TextView key = text(label, 20, Color.BLACK);
            key.setGravity(Gravity.CENTER);
            key.setBackgroundColor(label.isEmpty() ? Color.parseColor("#D2D5DB") : Color.parseColor("#F2F3F5"));
            // The blank filler gets no click listener, so tapping it does nothing.
            if (!label.isEmpty()) {
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delete) {
                            deleteDigit();
                        } else {
                            addDigit(label.charAt(0));
                        }
                    }
                });
            }
            // Row i / 3 and column i % 3 place each key; the "0" at index 10 lands in row 3,
            // column 1, between the filler and delete.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(i / 3), GridLayout.spec(i % 3, 1f));
            // Width 0 with column weight 1 shares the grid's width equally among the three
            // columns.
            lp.width = 0;
            lp.height = dp(52);
            lp.setMargins(dp(1), dp(1), dp(1), dp(1));
            keys.addView(key, lp);
        }
        addView(keys, marginTop(dp(12)));
    }

    public void addDigit(char digit) {
        // Keys pressed once six digits are in are ignored.
        if (mPassword.length() >= PASS_LENGTH) {
            return;
        }
        mPassword.append(digit);
        showCells();
        // The listener hears onPassFinish when the sixth digit is added; deleting one and keying
        // again fires it again with the new password.
        if (mPassword.length() == PASS_LENGTH && mPayClickListener != null) {
            mPayClickListener.onPassFinish(mPassword.toString());
        }
    }

    public void deleteDigit() {
        // Delete on an empty password does nothing.
        if (mPassword.length() > 0) {
            mPassword.deleteCharAt(mPassword.length() - 1);
            showCells();
        }
    }

    public void showCells() {
        for (int i = 0; i < PASS_LENGTH; i++) {
            // Cell i shows the filled mark while the password has more than i digits, so with
            // three digits cells 0 to 2 are filled.
            mCells[i].setText(i < mPassword.length() ? "\u25CF" : "");
        }
    }

    /**
     * A line of what is paid, shown under the title; empty hides it.
     */
    public void setInfo(CharSequence info) {
        mInfo.setText(info);
        mInfo.setVisibility(info == null || info.length() == 0 ? GONE : VISIBLE);
    }

    public void setPayClickListener(OnPayClickListener listener) {
        mPayClickListener = listener;
    }

    private TextView text(String value, float sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(value);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        return textView;
    }

    private LayoutParams marginTop(int top) {
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = top;
        return lp;
    }

    private int dp(float value) {
        // Converts dp to whole pixels for the display; at density 2, dp(12) gives 24.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public interface OnPayClickListener {
        /**
         * All six digits are in.
         */
        void onPassFinish(String passContent);

        void onPayClose();

        void onPayForget();

        void onPassConfirm(String passContent);
    }
}
