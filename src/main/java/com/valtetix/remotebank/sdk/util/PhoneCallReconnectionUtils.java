/*
 * A single broadcast receiver that watches phone state. While a video chat service is set, it
 * stops that service's local audio when a phone call rings or is answered and starts it again when
 * the phone goes back to idle. register and unregister add and remove it at most once, and
 * mInPhoneCall makes each switch happen once per phone call.
 */
package com.valtetix.remotebank.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.valtetix.remotebank.sdk.service.impl.alipay.AlipayVideoChatService;

/**
 * A phone call during a video call: the microphone is given to the phone call and taken back
 * when it ends.
 */
public final class PhoneCallReconnectionUtils extends BroadcastReceiver {
    private static final PhoneCallReconnectionUtils INSTANCE = new PhoneCallReconnectionUtils();

    private AlipayVideoChatService mVideoChatService;
    private boolean mRegistered;
    private boolean mInPhoneCall;

    private PhoneCallReconnectionUtils() {
    }

    public static PhoneCallReconnectionUtils getInstance() {
        return INSTANCE;
    }

    public void setVideoChatService(AlipayVideoChatService videoChatService) {
        this.mVideoChatService = videoChatService;
    }

    public synchronized void register(Context context) {
        if (mRegistered) {
            return;
        }
        // The application context is used so the registration does not belong to one activity, and
        // unregister removes it from that same context.
        context.getApplicationContext().registerReceiver(this, new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        mRegistered = true;
    }

    public synchronized void unregister(Context context) {
        if (!mRegistered) {
            return;
        }
        context.getApplicationContext().unregisterReceiver(this);
        mRegistered = false;
        // Reset so a later registration starts as if no phone call were going on.
        mInPhoneCall = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // Read once into a local so the null check and the calls below use the same service even
        // if it is replaced meanwhile.
        AlipayVideoChatService service = mVideoChatService;
        if (state == null || service == null) {
            return;
        }
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            if (mInPhoneCall) {
                mInPhoneCall = false;
                Logger.dWrite("PhoneCall", "phone call ended, local audio back");
                service.startLocalAudio();
            }
        } else if (!mInPhoneCall) {
            mInPhoneCall = true;
            Logger.dWrite("PhoneCall", "phone call " + state + ", local audio stopped");
            service.stopLocalAudio();
        }
    }
}
