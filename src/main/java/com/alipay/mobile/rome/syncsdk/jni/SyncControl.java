/*
 * Static entry points that forward sync-engine commands to the native methods of SyncControlInner
 * through SyncNativeDelegate. The two calls that return something use executeSync, which refuses
 * to run before the delegate is initialized, so callers get false or null at once instead of
 * waiting. The other calls use execute, which runs the native method immediately when the delegate
 * is ready and otherwise queues it. An early notifyLogin or receiveData is therefore replayed in
 * call order after initialization. Each native call is wrapped in NativeRunnable or
 * NativeCallable, which catch and report native failures.
 */
package com.alipay.mobile.rome.syncsdk.jni;

import com.alipay.mobile.rome.syncsdk.util.LogUtils;
import com.alipay.mobile.rome.syncsdk.util.NativeCallable;
import com.alipay.mobile.rome.syncsdk.util.NativeRunnable;

import java.util.Map;

public class SyncControl {

    /**
     * Returns false when executeSync throws, which it does before the delegate is initialized. A
     * failure inside the native call itself is caught and reported by NativeRunnable.run, so it
     * never reaches this catch and the result stays true.
     */
    public static boolean collectInitInfo(final Map<String, String> paramsMap) {
        boolean result = true;
        try {
            SyncNativeDelegate.executeSync(new NativeRunnable() {
                @Override
                public void execute() {
                    SyncControlInner.collectInitInfo(paramsMap);
                }
            });
        } catch (Exception e) {
            result = false;
            LogUtils.e("SyncControl", "execute native function occur exception [func=collectInitInfo][exception=" + e.toString() + "]");
        }
        return result;
    }

    /**
     * Returns null both before initialization and when the native call fails, because
     * NativeCallable.call rethrows native failures as an Exception. A null returned by the native
     * side is passed through unchanged, so null alone does not say which case happened.
     */
    public static byte[] collectMessage3001() {
        try {
            return SyncNativeDelegate.executeSync(new NativeCallable<byte []>() {
                @Override
                public byte[] execute() {
                    return SyncControlInner.collectMessage3001();
                }
            });
        } catch (Exception e) {
            LogUtils.e("SyncControl", "execute native function occur exception [func=collectMessage3001][exception=" + e.toString() + "]");
        }
        return null;
    }

    /**
     * Like the other notifications, this is queued while the delegate is not ready. It does not
     * make the delegate ready; only SyncNativeDelegate.initialize does that.
     */
    public static void initialize() {
        SyncNativeDelegate.execute(new NativeRunnable() {
            @Override
            public void execute() {
                SyncControlInner.initialize();
            }
        });
    }

    public static void notifyLogin(final String uid, final String sid) {
        SyncNativeDelegate.execute(new NativeRunnable() {
            @Override
            public void execute() {
                SyncControlInner.notifyLogin(uid, sid);
            }
        });
    }

    public static void notifyLogout() {
        SyncNativeDelegate.execute(new NativeRunnable() {
            @Override
            public void execute() {
                SyncControlInner.notifyLogout();
            }
        });
    }

    public static void notifyNetworkChanged(final boolean isReachable) {
        SyncNativeDelegate.execute(new NativeRunnable() {
            @Override
            public void execute() {
                SyncControlInner.notifyNetworkChanged(isReachable);
            }
        });
    }

    public static void notifyOnBackground() {
        SyncNativeDelegate.execute(new NativeRunnable() {
            @Override
            public void execute() {
                SyncControlInner.notifyOnBackground();
            }
        });
    }

    public static void notifyOnForeground() {
        SyncNativeDelegate.execute(new NativeRunnable() {
            @Override
            public void execute() {
                SyncControlInner.notifyOnForeground();
            }
        });
    }
    public static void notifySwitchApp(final String appName, final String appVersion, final String deviceId, final String userId, final String sessionId) {
        SyncNativeDelegate.execute(new NativeRunnable() {
            @Override
            public void execute() {
                SyncControlInner.notifySwitchApp(appName, appVersion, deviceId, userId, sessionId);
            }
        });
    }

    /**
     * The queued task captures the array reference, not a copy. If the call is deferred, the
     * native side receives whatever bytes the array holds when the backlog runs.
     */
    public static void receiveData(final String msgId, final byte[] msgData) {
        SyncNativeDelegate.execute(new NativeRunnable() {
            @Override
            public void execute() {
                SyncControlInner.receiveData(msgId, msgData);
            }
        });
    }

    public static void terminate() {
        SyncNativeDelegate.execute(new NativeRunnable() {
            @Override
            public void execute() {
                SyncControlInner.terminate();
            }
        });
    }

}
