/*
 * Centered one-button dialog that shows a message and runs an optional callback on confirm. Text
 * passed to setContent or setHint is only stored and is applied in show(), after super.show() has
 * run onCreate and found tvContent; setNewContent also writes straight to the view once it exists.
 * Empty text never replaces the layout's own text.
 */
package com.zx.inmotion_sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zx.inmotion_sdk.R;
import com.zx.inmotion_sdk.callback.DialogCallBack;

public class SingleButtonDialog extends Dialog {
    private DialogCallBack callBack;
    /**
     * Stays null until onCreate runs on the first show(), so every place that uses it checks for
     * null first.
     */
    private TextView tvContent = null;
    private String content = "";
    public SingleButtonDialog(@NonNull Context context) {
        super(context, R.style.my_dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        setContentView(R.layout.dialog_single_button);
        setCanceledOnTouchOutside(false);

        TextView tvConfirm = findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is skipped, so confirm then only closes the dialog; the callback
                // runs before dismiss, while the dialog is still on screen.
                if (callBack != null) {
                    callBack.onSuccess();
                }
                dismiss();
            }
        });

        tvContent = findViewById(R.id.tv_content);
    }

    public void setCallback(DialogCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Only stores the text, as setHint does too; the view picks it up at the next show().
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setHint(String content) {
        this.content = content;
    }

    /**
     * Stores the text and, if the dialog has already been created and the text is not empty,
     * updates the view at once, for example while it is showing.
     */
    public void setNewContent(String content) {
        this.content = content;
        if (tvContent != null && !TextUtils.isEmpty(content)) {
            this.tvContent.setText(this.content);
        }
    }


    @Override
    public void show() {
        // The first show runs onCreate, which finds the view. Empty content skips setText, so the
        // layout's own text remains.
        super.show();
        if (tvContent != null && !TextUtils.isEmpty(content)) {
            tvContent.setText(content);
        }
    }

}
