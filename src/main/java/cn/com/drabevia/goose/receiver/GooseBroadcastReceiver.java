/*
 * Dispatches received broadcasts to listeners registered per action in a static map shared by all
 * receiver instances. regReceiver binds an action string to one listener, and onReceive looks up
 * the intent's action and forwards the call, logging and ignoring actions with no listener.
 */
package cn.com.drabevia.goose.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.drabedor.commonlib.GooseLog;

import java.util.concurrent.ConcurrentHashMap;

public class GooseBroadcastReceiver extends BroadcastReceiver {
    final String TAG = "LockScreenBroadcastReceiver";
    public static interface BroadcastReceiverListener {
        public void onReceive(Context context, Intent intent);
    }
    static ConcurrentHashMap<String, BroadcastReceiverListener> receiverListeners;

    static {
        receiverListeners = new ConcurrentHashMap<>();
    }

    public static void regReceiver(String action, BroadcastReceiverListener listener) {
        // A second registration for the same action replaces the first; ConcurrentHashMap rejects
        // a null action or listener with NullPointerException.
        receiverListeners.put(action, listener);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        GooseLog.log(TAG, "action ---> " + action);
        BroadcastReceiverListener listener = receiverListeners.get(action);
        if (null == listener) {
            GooseLog.log(TAG, action + "not found receiver!!");
            return;
        }
        listener.onReceive(context, intent);
    }


}
