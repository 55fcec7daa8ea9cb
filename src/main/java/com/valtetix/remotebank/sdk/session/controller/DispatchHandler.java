/*
 * Android Handler that turns two message codes into calls on an InstanceSession:
 * MESSAGE_LOGIN_SUCCESS goes to notifySetupSuccess and MESSAGE_SHUTDOWN goes to notifyShutdown.
 * The no-argument Handler constructor binds it to the Looper of the thread that creates it, so
 * these calls run on that thread.
 */
package com.valtetix.remotebank.sdk.session.controller;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.valtetix.remotebank.sdk.session.InstanceSession;

public class DispatchHandler extends Handler {

    public static final int MESSAGE_LOGIN_SUCCESS = 0;
    public static final int MESSAGE_SHUTDOWN = 1;

    public InstanceSession mSession;

    public DispatchHandler(InstanceSession session) {
        mSession = session;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        // Every message is dropped while mSession is null.
        if (mSession == null) {
            return;
        }

        switch (msg.what) {
            case MESSAGE_LOGIN_SUCCESS:
                mSession.notifySetupSuccess();
                break;
            case MESSAGE_SHUTDOWN:
                mSession.notifyShutdown();
                break;
            // Any other code goes to Handler's default handleMessage, which does nothing.
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
