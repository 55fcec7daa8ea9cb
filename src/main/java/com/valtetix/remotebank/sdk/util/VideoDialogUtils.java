/*
 * Builds the dialogs used to leave a video call. One inflates a confirmation layout, fills its
 * texts from resources or from the current globalization entry, and hangs up through the OSD
 * controller on confirm. The other attaches the same hang-up to a caller-supplied dialog held by
 * VideoBankClient. Neither method shows its dialog, so the caller has to call show on the result.
 */
package com.valtetix.remotebank.sdk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valtetix.remotebank.sdk.R;
import com.valtetix.remotebank.sdk.VideoBankClient;
import com.valtetix.remotebank.sdk.model.DialogBean;
import com.valtetix.remotebank.sdk.model.GlobalizationDetailBean;
import com.valtetix.remotebank.sdk.ui.video.fragment.OsdController;

public class VideoDialogUtils {

    public static Dialog showHangUpDialog(Context context, OsdController osdController) {
        View view = View.inflate(context, R.layout.dialog_continue_waiting, null);

        TextView titleTv = view.findViewById(R.id.tv_title);
        TextView rejectTv = view.findViewById(R.id.tv_reject);
        TextView agreeTv = view.findViewById(R.id.tv_agree);
        // Resource strings are set first, so the texts are filled even when no globalization entry
        // exists.
        titleTv.setText(context.getString(R.string.label_video_onr_dialog_close_hint));
        rejectTv.setText(context.getString(R.string.label_cancel));
        agreeTv.setText(context.getString(R.string.label_exit));

        ClientFrontManager clientFrontManager = ClientFrontManager.getInstance();
        GlobalizationDetailBean detailBean = clientFrontManager.getCurrentGlobalization();
        // When a globalization entry exists, its texts are applied as text, falling back to the
        // resource strings.
        if (detailBean != null) {
            titleTv.setText(clientFrontManager.getRealText(detailBean.getHintOnlyOneToClose(), R.string.label_video_onr_dialog_close_hint));
            rejectTv.setText(clientFrontManager.getRealText(detailBean.getKeyCancel(), R.string.label_cancel));
            agreeTv.setText(clientFrontManager.getRealText(detailBean.getKeyExit(), R.string.label_exit));
        }

        // The dialog cannot be cancelled, so back presses and outside touches do not close it;
        // only the two buttons dismiss it.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(view)
                .setCancelable(false)
                .create();
        // The transparent window background replaces the default dialog background, so only the
        // inflated layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        rejectTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        agreeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call is hung up before the dialog is dismissed; cancel only dismisses.
                osdController.hangUp(context);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog showVideoBankDialog(Context context, OsdController osdController) {
        DialogBean dialogBean = VideoBankClient.getDialogBean();
        // Returns null when no dialog was supplied, so callers must handle a null result.
        if (dialogBean == null ||
                dialogBean.getDialog() == null) {
            return null;
        }
        // setOnClickListener replaces any listener already on the supplied views. The caller's own
        // listeners from the bean are invoked from inside these new ones.
        dialogBean.getNegativeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialogBean.getNegativeClickListener() != null) {
                    dialogBean.getNegativeClickListener().onClick(v);
                }
                dialogBean.getDialog().dismiss();
            }
        });
        dialogBean.getPositiveView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SDK hangs up before the caller's positive listener runs, and the dialog is
                // dismissed last.
                osdController.hangUp(context);
                if (dialogBean.getPositiveClickListener() != null) {
                    dialogBean.getPositiveClickListener().onClick(v);
                }
                dialogBean.getDialog().dismiss();
            }
        });
        return dialogBean.getDialog();
    }

}
