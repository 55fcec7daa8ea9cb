/*
 * Runs one fingerprint check at a time behind a full-screen dialog and sends the outcome as a
 * Bundle to a ReplyListener. authenticate2 checks the listener, the enabled and busy flags, the
 * license state in AuthManager and the device status from FingerprintHelper, then stores the
 * context and calls showDialog, which builds the dialog and starts a compat authentication with
 * CompatAuthCallback. That callback calls the static helpers here, which share the instance's
 * context, status view, dialog and authenticating flag: handleError and handleSuccess dismiss the
 * dialog and reply, and setStatusText updates the status line. The cancel button and cancel() stop
 * the signal without replying.
 */
package com.caldavia.soft.gui.fingerprint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.caldavia.soft.R;
import com.caldavia.soft.auth.AuthManager;
import com.caldavia.soft.common.AuthType;
import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.listener.ReplyListener;

public class FingerprintAuthenticator {

    /**
     * Static, so it is shared by every instance; cancelAuthentication cancels and clears it when
     * set.
     */
    private static CancellationSignal biometricCancelSignal;
    private final ReplyListener replyListener;
    /**
     * Created by showDialog only when null; cancelAuthentication clears it, so the next run after
     * a cancel or success gets a fresh one.
     */
    private androidx.core.os.CancellationSignal compatCancelSignal;

    private Context context = null;
    private TextView statusView = null;
    private AlertDialog dialog = null;
    /**
     * Blocks a second run while one is active; set in authenticate2, cleared by
     * cancelAuthentication and handleError.
     */
    private boolean authenticating = false;
    public boolean enabled = true;

    public FingerprintAuthenticator(ReplyListener callback) {
        this.replyListener = callback;
    }

    /**
     * Cancel the fingerprint authentication
     */
    private void cancelAuthentication() {
        // Clearing the flag first lets authenticate2 start again even when neither signal is set.
        authenticating = false;
        if (compatCancelSignal != null) {
            compatCancelSignal.cancel();
            compatCancelSignal = null;
        }

        if (biometricCancelSignal != null) {
            biometricCancelSignal.cancel();
            biometricCancelSignal = null;
        }
    }

    /**
     * Start authenticating the fingerprint. Notify result to the given
     * {@link ReplyListener} instance.
     */
    public void authenticate2(Context context, Bundle customInfo) {
        // These early returns send no reply, so a caller waiting on the listener hears nothing
        // when disabled or already busy.
        if (this.replyListener == null || !enabled || authenticating) {
            return;
        }

        // License not confirmed: reply with the custom source, code 1792 and a message, without
        // touching the fingerprint hardware.
        if (!AuthManager.getInstance().isSuccessful()) {
            Bundle rsp = AuthManager.getInstance().buildResponse(AuthType.BIOMETRIC, ErrorSource.CUSTOM, 1792);
            rsp.putString("rspMsg", "The license check fail or not setting.");
            this.replyListener.reply(rsp);
            return;
        }

        short fingerprintStatus = FingerprintHelper.getFingerprintStatus(context);
        // Any nonzero status from FingerprintHelper, such as 2436, is passed straight through as
        // the response code.
        if (fingerprintStatus != 0) {
            Bundle rsp = AuthManager.getInstance().buildResponse(AuthType.BIOMETRIC, ErrorSource.BIOMETRIC, fingerprintStatus);
            this.replyListener.reply(rsp);
            return;
        }
        // The context must be stored before showDialog, since the dialog and every callback read
        // it.
        this.context = context;
        authenticating = true;

        showDialog(customInfo);
    }

    private void showDialog(Bundle customInfo) {
        // With no Bundle the defaults are used; a supplied Bundle with a missing or empty title or
        // button value also falls back per key.
        if (customInfo == null) {
            customInfo = new Bundle();
            customInfo.putString("title", context.getString(R.string.biometric_title));
            customInfo.putString("cancelBtn", context.getString(R.string.biometric_button));
        }
        View biometricView = LayoutInflater.from(context).inflate(R.layout.biometric, null);
        statusView = biometricView.findViewById(R.id.tv_status);

        String title = customInfo.getString("title");
        if (title == null || title.isEmpty()) {
            title = context.getString(R.string.biometric_title);
        }
        TextView tvTitle = biometricView.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        String okBtn = customInfo.getString("cancelBtn");
        if (okBtn == null || okBtn.isEmpty()) {
            okBtn = context.getString(R.string.biometric_button);
        }
        Button cancelBtn = biometricView.findViewById(R.id.btn_cancel);
        cancelBtn.setText(okBtn);
        cancelBtn.setOnClickListener(this::onCancelClicked);

        // Subtitle and description keep the layout's own text when absent; an empty string is
        // still applied.
        String subTitle = customInfo.getString("subtitle");
        String desc = customInfo.getString("description");
        if (subTitle != null) {
            TextView tvSubTitle = biometricView.findViewById(R.id.tv_subtitle);
            tvSubTitle.setText(subTitle);
        }
        if (desc != null) {
            TextView tvDesc = biometricView.findViewById(R.id.tv_description);
            tvDesc.setText(desc);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.Dialog_Fullscreen);
        builder.setView(biometricView);
        dialog = builder.create();
        // Not cancelable, so back presses and outside taps do not close it; only the cancel button
        // or a callback result does.
        dialog.setCancelable(false);

        dialog.show();

        if (compatCancelSignal == null) {
            compatCancelSignal = new androidx.core.os.CancellationSignal();
        }
        FingerprintManagerCompat fingerprintCompat = FingerprintManagerCompat.from(this.context);
        // No crypto object, flags 0 and no handler; every result arrives on a new
        // CompatAuthCallback bound to this instance.
        fingerprintCompat.authenticate(null, 0, compatCancelSignal, new CompatAuthCallback(this), null);
    }

    /**
     * Once notify error via the {@link ReplyListener} instance and quit
     * authenticating.
     */
    static void handleError(final FingerprintAuthenticator f, int errMsgId, CharSequence errString) {
        // quit authenticating
        f.authenticating = false;

        // close dialog
        Dialog dialog = f.dialog;
        // Unlike handleSuccess, this does not call cancelAuthentication, so compatCancelSignal
        // stays set and the next showDialog reuses it.
        if (dialog != null && dialog.isShowing()) {
            f.dialog.dismiss();
        }

        // report error, mapping the fingerprint error code to a response status code
        int type = 2559;
        // Maps framework error codes to response codes; for example FINGERPRINT_ERROR_TIMEOUT
        // gives 2443, and any code not listed keeps 2559.
        switch (errMsgId) {
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE:
                type = 2439;
                break;
            case FingerprintManager.FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
                type = 2444;
                break;
            case FingerprintManager.FINGERPRINT_ERROR_TIMEOUT:
                type = 2443;
                break;
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
                type = 2442;
                break;
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
                type = 2438;
                break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT:
                type = 2440;
                break;
            case FingerprintManager.FINGERPRINT_ERROR_VENDOR:
                type = 2446;
                break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                type = 2441;
                break;
            case FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED:
                type = 2445;
                break;
        }
        Bundle rsp = AuthManager.getInstance().buildResponse(AuthType.BIOMETRIC, ErrorSource.BIOMETRIC, type);
        f.replyListener.reply(rsp);
    }

    /**
     * Once notify success via the {@link ReplyListener} instance and quit
     * authenticating.
     */
    static void handleSuccess(final FingerprintAuthenticator f) {
        // Clears the busy flag and cancels the signal before replying, so authenticate2 accepts a
        // new run as soon as the listener is called.
        f.cancelAuthentication();
        Dialog dialog = f.dialog;
        if (dialog != null && dialog.isShowing()) {
            f.dialog.dismiss();
        }

        // Build response
        String fingerprintIds = FingerprintHelper.getEncodedFingerprintIds(f.context);
        // When the helper returns null or an empty string the fixed string is sent instead, so pxd
        // is never null.
        if (fingerprintIds == null || fingerprintIds.isEmpty()) {
            fingerprintIds = "ExampleVendor";
        }

        Bundle data = new Bundle();
        // The payload carries the auth type as a string, the encoded IDs under pxd and the current
        // time in milliseconds under ba.
        data.putString("authType", String.valueOf(1));
        data.putString("pxd", fingerprintIds);
        data.putLong("ba", System.currentTimeMillis());
        byte[] encryptedData = null;
        // Any exception from encryption is swallowed, leaving encryptedData null and producing the
        // code 256 reply below.
        try {
            encryptedData = AuthManager.getInstance().encryptBundle(data);
        } catch (Exception e) {
        }
        Bundle rsp;
        if (encryptedData == null) {
            rsp = AuthManager.getInstance().buildResponse(AuthType.BIOMETRIC, ErrorSource.CUSTOM, 256);
        } else {
            rsp = AuthManager.getInstance().buildResponse(AuthType.SUCCESS, ErrorSource.SUCCESS, 0);
            rsp.putByteArray("encBiometricData", encryptedData);
        }
        f.replyListener.reply(rsp);
    }

    /**
     * Shortcut method to set the status message of the fingerprint dialog.
     */
    static void setStatusText(final FingerprintAuthenticator f, String statusText) {
        // statusView is set only in showDialog, so a dialog must have been built before any status
        // text is set.
        f.statusView.setText(statusText);
    }

    public void cancel() {
        cancelAuthentication();
    }

    /**
     * Dismisses the dialog and cancels the run, but sends no reply itself.
     */
    private void onCancelClicked(View view) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        cancelAuthentication();
    }

    /**
     * Null until the first authenticate2 call that passes all its checks.
     */
    public static Context getContext(FingerprintAuthenticator authenticator) {
        return authenticator.context;
    }
}
