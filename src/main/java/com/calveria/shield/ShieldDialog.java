/*
 * Shows a centred dialog that does not close on an outside touch; its confirm button dismisses it,
 * and dismissing fires a one-shot completion callback. mIDStr holds an identifier that the manager
 * compares to find duplicate dialogs.
 */
package com.calveria.shield;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calveria.R;

public class ShieldDialog extends Dialog {

    public interface ShieldDialogCallback {
        public void onFinish();
    }

    public ShieldDialogCallback callBack;

    private TextView tvTitle = null;
    private TextView tvContent = null;

    public String  mIDStr = null;

    public ShieldDialog(@NonNull Context context , String idStr) {
        super(context, R.style.keyboard_dialog);
        mIDStr = idStr;
    }

    /**
     * The callback is cleared after it fires, so a later dismiss does not call onFinish a second
     * time.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (callBack != null) {
            callBack.onFinish();
        }
        callBack = null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        setContentView(R.layout.shield_dialog_layout);
        setCanceledOnTouchOutside(false);

        TextView tvConfim = findViewById(R.id.tv_confirm);
        tvConfim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The text views are only looked up here, so setContentStr and setTitle work only after
        // the dialog has been created, which the first show does.
        tvContent = findViewById(R.id.tv_content);
        tvTitle = findViewById(R.id.tv_title);
    }


    public void setCallback(ShieldDialogCallback back) {
        this.callBack = back;
    }

    /**
     * A null content string leaves the text the view already shows.
     */
    public void setContentStr(String content) {
        if (content != null) {
            tvContent.setText(content);
        }
    }

    /**
     * A null title leaves the current title; a non-null one is also centred.
     */
    public void setTitle(String title) {
        if (title != null) {
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setText(title);
        }
    }

    @Override
    public void show() {
        super.show();
    }


}
