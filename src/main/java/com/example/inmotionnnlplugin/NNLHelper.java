/*
 * Wraps one shared AppSDK2 instance behind a lazily created singleton, so callers can check
 * fingerprint readiness, start a UAF operation, and pass a server message through the SDK, each
 * reporting back through a small listener interface. setStarterActivity must run before the SDK is
 * first created, because the stored activity goes to the AppSDK2 constructor and into every
 * request's RPData. init builds the SDK once under the shared mutex, by default on a new thread,
 * and then calls its listener on that thread. initOperation and executeProcess make their SDK
 * calls inside that listener. Failures come back as short FP-prefixed codes, and SDK results are
 * mapped through getNNLError.
 */
package com.example.inmotionnnlplugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dorrotro.android.client.appsdk.AppSDK2;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk.ResultType;
import com.dorrotro.android.client.utils.ActivityProxy;

import java.util.HashMap;

public class NNLHelper {

    private static final String TAG = "NNLHelper";
    private static final String FP_HARDWARE_NOT_AVAILABLE = "FP100";
    private static final String FP_NOT_ENROL = "FP101";
    /**
     * Fallback text.
     */
    private static final String FALLBACK_TEXT = "Use alternate authentication";

    /**
     * Shared by all callers and volatile, so the unlocked null check in init sees an instance that
     * another thread published inside the mutex block.
     */
    private static volatile AppSDK2 mAppSDK2;
    private static NNLHelper instance;
    /**
     * Guards both the singleton creation and the one-time AppSDK2 construction.
     */
    private static Object mutex = new Object();

    private static final String uaf_operation = "UAF_OPERATION";
    private static final String uaf_checkPolicy = "CHECK_POLICY";

    public final static String policy = "default";

    /**
     * Reused for SDK construction and for every request. It stays null until setStarterActivity
     * receives a non-null activity.
     */
    private Activity mStarterActivity = null;

    public interface OnInitCompleteListener {
        void onCompleted(boolean success);
    }

    public void init(OnInitCompleteListener listener) {
        init(ProtocolType.UAF, listener);
    }

    private void init(ProtocolType uaf, OnInitCompleteListener listener) {
        init(uaf, true, listener);
    }

    /**
     * The first check skips the lock once the SDK exists. The second check, inside the mutex,
     * stops two racing threads from each building an SDK. The listener runs on whichever thread
     * executed the runnable.
     */
    private void init(final ProtocolType uaf, boolean thread, final OnInitCompleteListener listener) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (mAppSDK2 != null) {
                    if (listener != null) {
                        listener.onCompleted(true);
                    }
                    return;
                }

                synchronized (mutex) {
                    if (mAppSDK2 == null) {
                        mAppSDK2 = new AppSDK2(mStarterActivity, ProtocolType.UAF);
                    }
                }

                if (listener != null) {
                    listener.onCompleted(true);
                }
            }
        };

        // Every caller in this class passes true, so listeners, and any SDK call made inside them,
        // run on a new thread rather than the caller's.
        if (thread) {
            new Thread(runnable).start();
        } else {
            runnable.run();
        }
    }

    private NNLHelper() {

    }

    /**
     * Double-checked lazy creation. The outer check avoids locking after the first call, and the
     * inner one stops a thread that waited on the mutex from creating a second instance.
     */
    public static NNLHelper getInstance() {
        if (instance == null) {
            synchronized (mutex) {
                if (instance == null) {
                    instance = new NNLHelper();
                }
            }
        }
        return instance;
    }

    public interface OnCheckFingerprintIsValidCompleteListener {
        void onCompleted(boolean success, String message);
    }

    /**
     * Runs synchronously and calls the listener on the caller's thread. The order matters: a
     * missing FingerprintManager or missing hardware yields FP100 before enrolment is checked, no
     * enrolled fingerprint yields FP101, and only then does success come back with an empty
     * message.
     */
    public void checkFingerprintIsValid(Activity activity, OnCheckFingerprintIsValidCompleteListener listener) {
        ContextCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT);
        FingerprintManager fingerprintManager = (FingerprintManager) activity.getSystemService(Context.FINGERPRINT_SERVICE);
        if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
            if (listener != null) {
                listener.onCompleted(false, FP_HARDWARE_NOT_AVAILABLE); // 1. 생체인증 하드웨어 가능 여부
            }
        } else if (!fingerprintManager.hasEnrolledFingerprints()) {
            if (listener != null) {
                listener.onCompleted(false, FP_NOT_ENROL); // 2. 등록된 지문 여부
            }
        } else {

            if (listener != null) {
                listener.onCompleted(true, "");
            }

        }
    }

    /**
     * Sets how executeProcess treats a successful reply. WITH_RESPONSE also needs a non-null
     * message, WITHOUT_RESPONSE accepts a null one, and POLICY_CHECK takes the same path as
     * WITHOUT_RESPONSE.
     */
    public enum CommandMode {
        WITH_RESPONSE,
        WITHOUT_RESPONSE,
        POLICY_CHECK
    }

    public interface OnCompleteProcessListener {
        void onCompleted(boolean success, String message);
    }

    /**
     * A null or empty message is rejected with FP900 at once, on the caller's thread. Otherwise
     * the SDK call happens inside the init listener on a background thread, so the result listener
     * is called there too.
     */
    public void executeProcess(final CommandMode commandMode, final String message, final OnCompleteProcessListener listener) {

        if (TextUtils.isEmpty(message)) {
            if (listener != null) {
                listener.onCompleted(false, "FP900");
            }

            return;
        }

        init(ProtocolType.UAF, true, new OnInitCompleteListener() {
            @Override
            public void onCompleted(boolean success) {
                if (success) {
                    try {

                        AppSDK2.RPData data = new AppSDK2.RPData();
                        // Policy checking is off and the channel bindings are empty. The caller
                        // activity and its proxy come from the stored starter activity, so
                        // setStarterActivity must have run earlier.
                        data.checkPolicy = false;
                        data.channelBindings = new HashMap<String, String>();
                        data.setCallerActivity(mStarterActivity);
                        data.setCallerActivityProxy(ActivityProxy.find(mStarterActivity));

                        AppSDK2.ResponseData responseData = mAppSDK2.process(data, message);

                        if (responseData.status != ResultType.SUCCESS) {
                            if (listener != null) {
                                String err = getNNLError(responseData.status);
                                listener.onCompleted(false, err);
                            }
                        } else if (commandMode == CommandMode.WITH_RESPONSE && responseData.message == null) {
                            if (listener != null) {
                                String err = getNNLError(responseData.status);
                                listener.onCompleted(false, err);
                            }
                        } else {
                            if (listener != null) {
                                // A null or empty reply message is passed on as an empty string,
                                // so a success here never carries null.
                                listener.onCompleted(true, TextUtils.isEmpty(responseData.message) ? "" : responseData.message);
                            }
                        }

                    } catch (Exception e) {
                        // Any exception from building the request or from the SDK call is reported
                        // as FAILURE, which maps to FP005.
                        if (listener != null) {
                            String err = getNNLError(ResultType.FAILURE);
                            listener.onCompleted(false, err);
                        }
                    }
                } else {
                    if (listener != null) {
                        String err = getNNLError(ResultType.NOT_INSTALLED);
                        listener.onCompleted(false, err);
                    }
                }

            }
        });

    }

    /**
     * Maps an SDK result to a short code: FP001 to FP005 for the listed results, with FAILURE and
     * USER_LOCKOUT sharing FP005. Any other value, including SUCCESS and null, falls through to
     * FP099.
     */
    public String getNNLError(ResultType status) {
        String err = "";
        if (status == ResultType.NO_MATCH) {
            err = "FP001";
        } else if (status == ResultType.CANCELED) {
            err = "FP002";
        } else if (status == ResultType.KEY_DISAPPEARED_PERMANENTLY) {
            err = "FP003";
        } else if (status == ResultType.USER_NOT_ENROLLED) {
            err = "FP004";
        } else if (status == ResultType.FAILURE || status == ResultType.USER_LOCKOUT) {
            err = "FP005";
        } else {
            err = "FP099";
        }

        return err;
    }

    public interface OnInitOperationCompleteListener {
        void onCompleted(boolean success, String message);
    }

    /**
     * Sets up the request the same way as executeProcess, but calls the SDK's initOperation for
     * the given operation. A non-success status, an exception and an unsuccessful init are all
     * reported with an empty message. The listener runs on the init thread.
     */
    public void initOperation(final AppSDK2.Operation operation, final OnInitOperationCompleteListener listener) {

        OnInitCompleteListener initCompleteListener = new OnInitCompleteListener() {
            @Override
            public void onCompleted(boolean success) {

                if (success) {
                    try {
                        AppSDK2.RPData data = new AppSDK2.RPData();
                        data.checkPolicy = false;
                        data.channelBindings = new HashMap<>();
                        data.setCallerActivity(mStarterActivity);
                        data.setCallerActivityProxy(ActivityProxy.find(mStarterActivity));

                        AppSDK2.ResponseData responseData = mAppSDK2.initOperation(operation, data);

                        if (responseData.status != ResultType.SUCCESS) {
                            if (listener != null) {
                                listener.onCompleted(false, "");
                            }
                        } else {
                            if (listener != null) {
                                // On success the SDK's message is passed on without the
                                // empty-string substitution that executeProcess applies.
                                listener.onCompleted(true, responseData.message);
                            }
                        }
                    } catch (Exception e) {
                        if (listener != null) {
                            listener.onCompleted(false, "");
                        }
                        return;
                    }
                } else {
                    if (listener != null) {
                        listener.onCompleted(false, "");
                    }
                }

            }
        };

        init(ProtocolType.UAF, initCompleteListener);
    }

    /**
     * A null activity is ignored, so any previously stored activity stays in place.
     */
    public void setStarterActivity(Activity activity) {
        if (activity != null) {
            mStarterActivity = activity;
        }
    }

}
