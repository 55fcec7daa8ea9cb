/*
 * Does the same job as CompatAuthCallback for the platform FingerprintManager API: it turns each
 * framework event into a status message on the FingerprintAuthenticator's dialog and, for errors
 * and success, into a reply through that authenticator. Every error ends the run through
 * handleError, while failed matches and help events only update the text. Context and status view
 * come from the authenticator, so events must only arrive after its dialog is built.
 */
package com.caldavia.soft.gui.fingerprint;

import android.hardware.fingerprint.FingerprintManager;

import com.caldavia.soft.R;

class FrameworkAuthCallback extends FingerprintManager.AuthenticationCallback {

    /**
     * Target whose context, status view and reply path every callback uses.
     */
    final FingerprintAuthenticator authenticator;

    public FrameworkAuthCallback(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        super.onAuthenticationError(errMsgId, errString);
        // All branches end in handleError, so any error code, listed or not, dismisses the dialog
        // and replies; only the message text differs by group.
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
        // A rejected finger leaves the run active; only the status line changes.
        FingerprintAuthenticator.setStatusText(authenticator, FingerprintAuthenticator.getContext(authenticator).getString(R.string.text_fingerprint_auth_failed));
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
        String helpMessage = "";
        // Five acquire codes produce the hint text with the code appended in parentheses; all
        // others set an empty string.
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
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // Here the success text is set before handleSuccess dismisses the dialog and replies, the
        // reverse of the order in CompatAuthCallback.
        FingerprintAuthenticator.setStatusText(authenticator, FingerprintAuthenticator.getContext(authenticator).getString(R.string.text_fingerprint_auth_success));
        FingerprintAuthenticator.handleSuccess(authenticator);
    }
}
