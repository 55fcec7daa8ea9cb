package com.valtetix.remotebank.sdk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.model.EscapedMessage;

/**
 * Bottom sheet holding a PayPassView. Once dismissed it has no dialog any more, and a new one is
 * made for the next payment.
 */
public class PayPassDialog {
    public Context mContext;
    public Dialog mDialog;
    public PayPassView mPayPassView;

    public PayPassDialog(Context context) {
        mContext = context;
        mPayPassView = new PayPassView(context);
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mPayPassView);
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shows what is paid: the amount of a REFUND, the amount and payee of a TRANSFER.
     */
    public void setPayInfo(String type, EscapedMessage message) {
        String info = "";
        if (message != null) {
            if ("REFUND".equals(type)) {
                info = mContext.getString(R.string.sj_pay_pass_refund, message.getAmount());
            } else if ("TRANSFER".equals(type)) {
                info = mContext.getString(R.string.sj_pay_pass_transfer, message.getAmount(), message.getPayeeName());
            }
        }
        mPayPassView.setInfo(info);
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Null once dismissed.
     */
    public Dialog getDialog() {
        return mDialog;
    }

    public PayPassView getPayViewPass() {
        return mPayPassView;
    }
}
