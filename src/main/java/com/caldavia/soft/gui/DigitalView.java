/*
 * A numeric keypad whose ten digit keys get a random arrangement each time it is built. Every key
 * press updates the entered string and, when a listener is set, sends it a reply bundle built
 * through AuthManager. A failed license check, an invalid length range or too few digits produce
 * error responses, while enough digits are packed with a timestamp, encrypted and returned as a
 * success response. Key colors and corner radius come from XML attributes or setters and reach the
 * buttons only after layout, because the radius depends on button width.
 */
package com.caldavia.soft.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

import com.caldavia.soft.R;
import com.caldavia.soft.auth.AuthManager;
import com.caldavia.soft.common.AuthType;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.listener.ReplyListener;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class DigitalView extends LinearLayout implements View.OnClickListener {
    private float mCornerRadius = 0.5f;
    private int mDigitalKeyColor = 0xff378fc9;
    private int mOtherKeyColor = 0xffff8c00;
    /**
     * Input length limits: digits past mPwdCountMax are ignored, and fewer than mPwdCountMin yield
     * a 514 response.
     */
    private int mPwdCountMin = 6;
    private int mPwdCountMax = 8;

    private View view;
    private ReplyListener mReplyListener;

    /**
     * The digits typed so far, in the order the labels were pressed. The clear key and reset()
     * empty it, and the back key drops the last one.
     */
    private String enterDigital = "";

    public DigitalView(Context context) {
        this(context, null);
    }

    public DigitalView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitalView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.digital_view_styleable, defStyleAttr, 0);
        int n = ta.getIndexCount();

        for (int i = 0; i < n; i++) {
            int attr = ta.getIndex(i);

            if (attr == R.styleable.digital_view_styleable_m_cornerRadius) {
                mCornerRadius = ta.getFloat(attr, mCornerRadius);
            } else if (attr == R.styleable.digital_view_styleable_m_digitalKeyColor) {
                mDigitalKeyColor = ta.getColor(attr, mDigitalKeyColor);
            } else if (attr == R.styleable.digital_view_styleable_m_otherKeyColor) {
                mOtherKeyColor = ta.getColor(attr, mOtherKeyColor);
            } else if (attr == R.styleable.digital_view_styleable_m_pwdCountMin) {
                mPwdCountMin = ta.getInt(attr, mPwdCountMin);
            } else if (attr == R.styleable.digital_view_styleable_m_pwdCountMax) {
                mPwdCountMax = ta.getInt(attr, mPwdCountMax);
            }
        }

        ta.recycle();
        initView(context);
        updateButton();
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.digital_view, this);

        // Shuffle the digits so the keypad layout differs each time.
        ArrayList<String> list = new ArrayList(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"));
        ArrayList<String> list2 = new ArrayList<>(list.size());
        Random rand = new SecureRandom();

        do {
            // Each pass moves a random remaining digit into list2, so after ten passes list2 holds
            // a uniform permutation of the ten labels.
            list2.add(list.remove(Math.abs(rand.nextInt(list.size()))));
        } while (list.size() > 0);

        // Buttons are looked up by the names btn_0 to btn_9, so the layout must define all ten
        // ids. Button btn_i shows list2[i], and onClick reads the button text, so the entered
        // digit is the label, not the id.
        for (int i = 0; i < 10; i++) {
            Button btn = view.findViewById(getResources().getIdentifier("btn_" + i, "id", getContext().getPackageName()));
            btn.setOnClickListener(this);
            btn.setText(list2.get(i));
        }

        view.findViewById(R.id.btn_clear).setOnClickListener(this);
        view.findViewById(R.id.btn_back).setOnClickListener(this);
    }

    private void updateButton() {
        final GradientDrawable digitalBtn = new GradientDrawable();
        digitalBtn.setShape(GradientDrawable.RECTANGLE);
        digitalBtn.setColor(mDigitalKeyColor);

        final GradientDrawable otherBtn = new GradientDrawable();
        otherBtn.setShape(GradientDrawable.RECTANGLE);
        otherBtn.setColor(mOtherKeyColor);

        final Button btn = view.findViewById(getResources().getIdentifier("btn_clear", "id", getContext().getPackageName()));
        // Button width is zero until layout, so styling waits for a global layout pass. Each
        // updateButton call registers another listener on the clear button.
        btn.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            applyButtonStyle(digitalBtn, btn, otherBtn);
        });
    }

    private void applyButtonStyle(GradientDrawable digitalBtn, Button btn, GradientDrawable otherBtn) {
        // The radius is mCornerRadius times half the clear button's width: with the default 0.5
        // and a 200 px button, 0.5 * 200 * 0.5 gives 50 px, and 1.0 gives half the width. One
        // drawable is shared by all ten digit keys.
        digitalBtn.setCornerRadius(mCornerRadius * btn.getWidth() * 0.5f);

        for (int i = 0; i < 10; i++) {
            view.findViewById(getResources().getIdentifier("btn_" + i, "id", getContext().getPackageName()))
                    .setBackground(digitalBtn);
        }

        otherBtn.setCornerRadius(mCornerRadius * btn.getWidth() * 0.5f);
        view.findViewById(R.id.btn_clear).setBackground(otherBtn);
        view.findViewById(R.id.btn_back).setBackground(otherBtn);
    }

    public Bundle comparePwd(byte[] encRefData, byte[] encInputData) {
        // The type 3 matches the authType "3" that onClick puts in the encrypted bundle.
        return AuthManager.getInstance().verifyResponses(3, encRefData, encInputData);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getParent() != null) {
            // ViewGroup forwards this request up to its parents, so scrolling containers stop
            // intercepting touches while the keypad handles them.
            requestDisallowInterceptTouchEvent(true);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.btn_clear) {
            enterDigital = "";
        } else if (id == R.id.btn_back) {
            if (!enterDigital.isEmpty()) {
                enterDigital = enterDigital.substring(0, enterDigital.length() - 1);
            }
        } else {
            // A digit is appended only while the length is below mPwdCountMax. With a max of 8, a
            // ninth tap changes nothing but still sends a reply.
            if (mPwdCountMin > 0 && (enterDigital.length() < mPwdCountMax)) {
                enterDigital += ((Button) view).getText().toString();
            }
        }

        // A reply goes out on every key, including clear and back. The checks run in order: the
        // license, then a mPwdCountMin of zero or less, then a min above the max, then the length.
        if (mReplyListener != null) {
            Bundle bundle = null;

            if (!AuthManager.getInstance().isSuccessful()) {
                bundle = AuthManager.getInstance().buildResponse(AuthType.DIGITAL_PIN, ErrorSource.CUSTOM, 1792);
                bundle.putString("rspMsg", "The license check fail or not setting.");
            } else {
                if (mPwdCountMin <= 0) {
                    bundle = AuthManager.getInstance().buildResponse(AuthType.DIGITAL_PIN, ErrorSource.CUSTOM, 512);
                } else if (mPwdCountMin > mPwdCountMax) {
                    bundle = AuthManager.getInstance().buildResponse(AuthType.DIGITAL_PIN, ErrorSource.CUSTOM, 515);
                } else {
                    if (enterDigital.length() < mPwdCountMin) {
                        bundle = AuthManager.getInstance().buildResponse(AuthType.DIGITAL_PIN, ErrorSource.CUSTOM, 514);
                        // With a min of 6 and four digits typed, dotCount carries 4.
                        bundle.putInt("dotCount", enterDigital.length());
                    } else {
                        Bundle bundle2 = new Bundle();
                        bundle2.putString("authType", String.valueOf(3));
                        bundle2.putString("pxd", enterDigital);
                        bundle2.putLong("dv", System.currentTimeMillis());

                        byte[] encData = null;

                        // Any exception from encryption leaves encData null, which is reported as
                        // code 256 rather than propagated.
                        try {
                            encData = AuthManager.getInstance().encryptBundle(bundle2);
                        } catch (Exception e) {
                        }

                        if (encData == null) {
                            bundle = AuthManager.getInstance().buildResponse(AuthType.DIGITAL_PIN, ErrorSource.CUSTOM, 256);
                        } else {
                            bundle = AuthManager.getInstance().buildResponse(AuthType.SUCCESS, ErrorSource.SUCCESS, 0);
                            bundle.putByteArray("encDigitalData", encData);
                            bundle.putInt("dotCount", enterDigital.length());
                        }
                    }
                }
            }

            mReplyListener.reply(bundle);
        }
    }

    /**
     * Clears the input without sending a reply.
     */
    public void reset() {
        enterDigital = "";
    }

    public void setDigitalKeyColor(int color) {
        mDigitalKeyColor = color;
        updateButton();
    }

    public void setOtherKeyColor(int color) {
        mOtherKeyColor = color;
        updateButton();
    }

    public void setButtonCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        updateButton();
    }

    /**
     * New limits apply to later key presses. Digits already entered are not trimmed.
     */
    public void setPwdCountMax(int max) {
        mPwdCountMax = max;
    }

    public void setPwdCountMin(@IntRange(from = 1) int min) {
        mPwdCountMin = min;
    }

    public void setReplyListener(ReplyListener listener) {
        this.mReplyListener = listener;
    }
}
