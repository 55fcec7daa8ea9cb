/*
 * Relays fingerprint results from the androidx compat API to one FingerprintAuthenticator, which
 * shows them in its dialog and reports them to its listener. Errors set a status message chosen by
 * error group and then go to handleError, which ends the run; a success goes to handleSuccess
 * before its message is set; failed matches and help events only change the status text. Each
 * callback reads the authenticator's context and status view, so events must only arrive after
 * authenticate2 has stored the context and built the dialog.
 */
package com.caldavia.soft.gui.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.caldavia.soft.R;

class CompatAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

    /**
     * Target of every callback; its context, status view and reply path are used on each event.
     */
    final FingerprintAuthenticator authenticator;

    public CompatAuthCallback(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        // Every branch, default included, sets a message and then calls handleError, so any error
        // code ends the run and closes the dialog; the message is set just before the dialog is
        // dismissed.
        switch (errMsgId){
            case FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE: //The hardware is unavailable.
            case FingerprintManager.FINGERPRINT_ERROR_NO_SPACE:
            case FingerprintManager.FINGERPRINT_ERROR_VENDOR:
                FingerprintAuthenticator.setStatusText(authenticator, FingerprintAuthenticator.getContext(authenticator).getString(R.string.fingerprint_hint_error_hardware_unavailable_warning));
                FingerprintAuthenticator.handleError(authenticator, errMsgId, errString);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT: // Lockout caused by too many attempts.
            case FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT:
                FingerprintAuthenticator.setStatusText(authenticator, FingerprintAuthenticator.getContext(authenticator).getString(R.string.fingerprint_hint_error_Lockout_warning));
                FingerprintAuthenticator.handleError(authenticator, errMsgId, errString);
                break;
            case FingerprintManager.FINGERPRINT_ERROR_CANCELED:
            case FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED:
                //The operation was canceled.
                FingerprintAuthenticator.setStatusText(authenticator, FingerprintAuthenticator.getContext(authenticator).getString(R.string.fingerprint_hint_error_cancelled_warning));
                FingerprintAuthenticator.handleError(authenticator, errMsgId, errString);
                break;
            default:
                FingerprintAuthenticator.setStatusText(authenticator, FingerprintAuthenticator.getContext(authenticator).getString(R.string.fingerprint_not_recognized));
                FingerprintAuthenticator.handleError(authenticator, errMsgId, errString);
                break;
        }
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        // Only the status text changes here: authenticating stays true and the dialog stays open
        // for another try.
        FingerprintAuthenticator.setStatusText(authenticator, FingerprintAuthenticator.getContext(authenticator).getString(R.string.text_fingerprint_auth_failed));
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        String helpMessage = "";
        // Only these five acquire codes get a message, the hint text followed by the code in
        // parentheses; any other code sets an empty string and so clears the status line.
        switch (helpMsgId) {
            case FingerprintManager.FINGERPRINT_ACQUIRED_PARTIAL:
            case FingerprintManager.FINGERPRINT_ACQUIRED_INSUFFICIENT:
            case FingerprintManager.FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_SLOW:
            case FingerprintManager.FINGERPRINT_ACQUIRED_TOO_FAST:
                helpMessage = FingerprintAuthenticator.getContext(authenticator).getString(R.string.fingerprint_hint_detected_warning) + "(" + helpMsgId + ")";
                break;
        }
        FingerprintAuthenticator.setStatusText(authenticator, helpMessage);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // The reply is sent and the dialog dismissed before the success text is set on the
        // now-hidden status view.
        FingerprintAuthenticator.handleSuccess(authenticator);
        FingerprintAuthenticator.setStatusText(authenticator, FingerprintAuthenticator.getContext(authenticator).getString(R.string.text_fingerprint_auth_success));
    }
}
