/*
 * Builds a settings row by inflating a layout of a label, a text input and an optional button into
 * this widget, set up from XML attributes. Each constructor chains to the three-argument one,
 * which reads the attributes into fields and then builds the views from them. Edits in the input
 * reach the value listener through a TextWatcher, and button clicks reach the button listener set
 * through setOnButtonClickListener. Subclasses can swap the layout through getLayoutResource; the
 * runtime getters and setters look views up by id on every call.
 */
package com.valtetix.remotebank.sdk.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtetix.remotebank.sdk.R;

public class SettingInputFieldWidget extends ConstraintLayout {

    /**
     * These four values are read once in init and applied once in setupUi, so changing them later
     * does not update the views.
     */
    public String mKey;
    public String mHint;
    public int mInputType;
    public String mButtonTitle;
    public OnButtonClickListener mOnButtonClickListener;
    public OnValueChangeListener mOnValueChangeListener;

    public SettingInputFieldWidget(Context context) {
        this(context,null);
    }

    public SettingInputFieldWidget(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SettingInputFieldWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init must run before setupUi, because setupUi only reads the fields that init fills.
        init(attrs,defStyleAttr);
        setupUi();
    }

    private void init(@Nullable AttributeSet attrs, int defStyleAttr) {
        Resources.Theme theme = getContext().getTheme();
        @SuppressLint("Recycle")
        TypedArray typedArray = theme.obtainStyledAttributes(attrs,R.styleable.SettingInputFieldWidget,defStyleAttr,0);
        mKey = typedArray.getString(R.styleable.SettingInputFieldWidget_sj_key);
        mHint = typedArray.getString(R.styleable.SettingInputFieldWidget_android_hint);
        // TYPE_NULL serves as the "not set" marker that setupUi checks before touching the input
        // type.
        mInputType = typedArray.getInt(R.styleable.SettingInputFieldWidget_android_inputType, InputType.TYPE_NULL);
        mButtonTitle = typedArray.getString(R.styleable.SettingInputFieldWidget_sj_buttonTitle);
        typedArray.recycle();
    }

    private void setupUi() {
        // attachToRoot true adds the inflated children to this widget, so later findViewById calls
        // on the widget find them.
        View view = LayoutInflater.from(getContext()).inflate(getLayoutResource(), this,true);
        TextView tvKey = view.findViewById(R.id.tv_key);
        EditText etInput = view.findViewById(R.id.et_input);
        Button button = view.findViewById(R.id.button);
        // Null checks let an overriding layout leave out any of the three views without crashing
        // here.
        if (tvKey != null) {
            tvKey.setText(mKey);
        }
        if (etInput != null) {
            etInput.setHint(mHint);
            // Without an inputType attribute, the input keeps the type given in the layout.
            if (mInputType != InputType.TYPE_NULL) {
                etInput.setInputType(mInputType);
            }
            etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The listener is read at each change rather than captured, so one set after
                    // construction still gets updates; with none set, edits are ignored.
                    OnValueChangeListener valueChangeListener = getOnValueChangeListener();
                    if (valueChangeListener != null) {
                        valueChangeListener.onValueChange(editable.toString());
                    }
                }
            });
        }
        if (button != null) {
            // The button is shown only for a non-empty title; otherwise it keeps the visibility it
            // has in the layout.
            if (!TextUtils.isEmpty(mButtonTitle)) {
                button.setText(mButtonTitle);
                button.setVisibility(VISIBLE);
            }
        }
    }

    @LayoutRes
    public int getLayoutResource() {
        return R.layout.widget_setting_input_field;
    }

    public OnButtonClickListener getOnButtonClickListener() {
        return mOnButtonClickListener;
    }

    public OnValueChangeListener getOnValueChangeListener() {
        return mOnValueChangeListener;
    }

    /**
     * Returns the text currently in the input, whether typed or put there by setValue.
     */
    public String getValue() {
        EditText editText = findViewById(R.id.et_input);
        return editText.getEditableText().toString();
    }

    /**
     * Turning focus off stops the user from typing, but setValue can still change the text.
     */
    public void setEditable(boolean isEditable) {
        EditText etInput = findViewById(R.id.et_input);
        etInput.setClickable(isEditable);
        etInput.setFocusable(isEditable);
        etInput.setFocusableInTouchMode(isEditable);
    }

    /**
     * A null listener hides the button and drops its click handler, overriding any title-driven
     * visibility; a non-null one shows it even with no title.
     */
    public void setOnButtonClickListener(@Nullable OnButtonClickListener listener) {
        mOnButtonClickListener = listener;
        Button button = findViewById(R.id.button);
        if (listener == null) {
            button.setVisibility(GONE);
            button.setOnClickListener(null);
            button.setClickable(false);
        } else {
            button.setVisibility(VISIBLE);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The clicked View is not passed on; listeners get a call with no arguments.
                    listener.onClick();
                }
            });
        }
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        mOnValueChangeListener = listener;
    }

    /**
     * setText fires the TextWatcher, so the value listener also receives values set here.
     */
    public void setValue(String value) {
        EditText editText = findViewById(R.id.et_input);
        editText.setText(value);
    }

    public interface OnValueChangeListener {
        void onValueChange(String value);
    }

    public interface OnButtonClickListener {
        void onClick();
    }

}
