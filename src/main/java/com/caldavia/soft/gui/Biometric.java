/*
 * Wraps a FingerprintAuthenticator in a layout. setReplyListener creates the authenticator around
 * the listener, authenticate starts it on the UI thread, and visibility changes switch it on or
 * off. Until a listener is set, both authenticate and the visibility handling return early, which
 * also keeps them away from the still-null authenticator.
 */
package com.caldavia.soft.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.caldavia.soft.gui.fingerprint.FingerprintAuthenticator;
import com.caldavia.soft.listener.ReplyListener;

public class Biometric extends LinearLayout {
    public static final String BIO_KEY_DESCRIPTION = "description";
    public static final String BIO_KEY_TITLE = "title";
    public static final String BIO_KEY_SUBTITLE = "subtitle";
    public static final String BIO_KEY_CANCEL_BUTTON = "cancelBtn";
    private final Context mContext;
    private ReplyListener mReplyListener;
    private FingerprintAuthenticator mBioAuth;

    public Biometric(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Biometric(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    private void startAuth(Bundle bundle) {
        mBioAuth.authenticate2(mContext, bundle);
    }

    /**
     * Posts startAuth to the UI thread through Activity.runOnUiThread, so the constructor's
     * context must be an Activity or the cast throws ClassCastException. It does nothing before
     * setReplyListener has run.
     */
    public void authenticate(Bundle bundle) {
        if (mReplyListener == null) {
            return;
        }

        ((Activity) mContext).runOnUiThread(() -> startAuth(bundle));
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (mReplyListener == null) {
            return;
        }

        mBioAuth.enabled = visibility == View.VISIBLE;

        // Below Android 10, a view that becomes INVISIBLE also cancels the running authentication.
        // GONE only clears the enabled flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (visibility == View.INVISIBLE) {
                mBioAuth.cancel();
            }
        }
    }

    public void setReplyListener(ReplyListener listener) {
        this.mReplyListener = listener;
        mBioAuth = new FingerprintAuthenticator(this.mReplyListener);
    }
}
