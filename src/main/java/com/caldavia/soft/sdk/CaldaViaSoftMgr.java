/*
 * Exposes the SDK's public entry points through one eagerly created instance that passes every
 * call to SdkCore. The synchronous calls (ID, language, config, biometric checks, offline OTP) run
 * their SdkCore work on a new thread, block in join, and return the Bundle that the worker left in
 * the shared result field. Because those methods are synchronized, two of them never share that
 * field at the same time. The asynchronous calls first check SdkCore's context, then start a
 * worker thread whose SdkCore callback goes through a notify method to returnResult, which posts
 * the Bundle to the main looper for the listener. When there is no context, the listener is
 * answered at once, on the caller's thread, with a null-context response.
 */
package com.caldavia.soft.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.caldavia.soft.json.BundleJson;
import com.caldavia.soft.common.SdkCommand;
import com.caldavia.soft.listener.FinishedListener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class CaldaViaSoftMgr {
    /**
     * Language codes for mobSetLanguage, which passes the int unchanged to SdkCore.setLanguage;
     * nothing here checks that it is one of these three.
     */
    public static final int LANG_TYPE_EN = 0;
    public static final int LANG_TYPE_ZH_HANT = 1;
    public static final int LANG_TYPE_ZH_HANS = 2;

    /**
     * Authentication type codes; the int authType parameters of the register, login, change,
     * set-auth and encrypt-UI calls go to SdkCore unchanged.
     */
    public static final int AUTH_TYPE_NONE = 0;
    public static final int AUTH_TYPE_BIOMETRIC = 1;
    public static final int AUTH_TYPE_PATTERN = 2;
    public static final int AUTH_TYPE_DIGITAL = 3;

    /**
     * Key names published for callers; nothing in this class reads or writes any of them.
     */
    public static final String IGSM_KEY_CALDAVIA_ID = "caldaviaID";
    public static final String IGSM_KEY_TXN_LIST = "txnList";
    public static final String IGSM_KEY_TXN_ID = "txnID";
    public static final String IGSM_KEY_TXN_DATA = "txnInfo";
    public static final String IGSM_KEY_FAIL_COUNT = "failCount";
    public static final String IGSM_KEY_DEVICE_STATUS = "deviceStatus";
    public static final String IGSM_KEY_RSP_CODE = "rspCode";
    public static final String IGSM_KEY_RSP_MSG = "rspMsg";
    public static final String IGSM_KEY_OTP = "otp";
    public static final String IGSM_KEY_DOT_COUNT = "dotCount";
    public static final String IGSM_KEY_CREATE_DATE = "createDate";
    public static final String IGSM_KEY_AUTH_TYPE = "authType";
    public static final String IGSM_KEY_ENC_DIGITAL_DATA = "encDigitalData";
    public static final String IGSM_KEY_ENC_TOKEN = "encToken";
    public static final String IGSM_KEY_PATTERN_FAIL_COUNT = "patternFailCount";
    public static final String IGSM_KEY_DIGITAL_FAIL_COUNT = "digitalFailCount";
    public static final String IGSM_KEY_ENC_BIO_DATA = "encBiometricData";
    public static final String IGSM_KEY_ENC_PATTERN_DATA = "encPatternData";
    public static final String IGSM_KEY_ENABLED_BUNDLE = "enabledBundle";
    public static final String IGSM_KEY_ENC_UI_DATA = "encUIData";

    /**
     * Two separate success codes, one of seven characters and one of six; neither is read in this
     * class.
     */
    public static final String IGSM_SDK_CODE_SUCCESS = "0000000";
    public static final String IGSM_UI_CODE_SUCCESS = "000000";

    /**
     * Built during class initialization, so getInstance needs no lazy check; every caller shares
     * this one instance and its result field.
     */
    private final static CaldaViaSoftMgr mMgr = new CaldaViaSoftMgr();
    /**
     * Each synchronous call's worker thread writes this field and the caller reads it after join,
     * and join makes the worker's write visible to the caller. Only the synchronized methods touch
     * it, so the instance lock keeps one call's answer from being overwritten by another's.
     */
    private Bundle result;

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    @Keep
    public @interface MethodAnnotation {
        // One number per public entry point; the 21 annotated methods use each value from 1 to 21
        // exactly once.
        int order();
    }

    /**
     * Worker body for mobCheckBioAvail; it runs on its own thread and leaves its answer in result
     * for the caller to read.
     */
    private void loadBioAvail() {
        result = SdkCore.getInstance().loadBioAvail();
    }

    @MethodAnnotation(order = 17)
    public synchronized Bundle mobCheckBioAvail() {
        // The SdkCore call runs on a separate thread, but the caller blocks in join until that
        // thread ends, so the method is still blocking for whoever calls it, including the main
        // thread.
        Thread test = new Thread(this::loadBioAvail);
        test.start();
        try {
            // join both waits for the worker and makes its write to result visible; if
            // interrupted, the method only prints the stack trace and the return below still runs.
            test.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void loadBioHash() {
        result = SdkCore.getInstance().loadBioHash();
    }

    @MethodAnnotation(order = 18)
    public synchronized Bundle mobCheckBioHash() {
        Thread test = new Thread(this::loadBioHash);
        test.start();
        try {
            test.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void loadOfflineOtp() {
        result = SdkCore.getInstance().loadOfflineOtp();
    }

    @MethodAnnotation(order = 19)
    public synchronized Bundle mobGenOfflineOTP() {
        Thread test = new Thread(this::loadOfflineOtp);
        test.start();
        try {
            test.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void loadCaldaviaId() {
        result = SdkCore.getInstance().loadCaldaviaId();
    }

    /**
     * Order 1. The other calls take the caldavia ID that this returns.
     */
    @MethodAnnotation(order = 1)
    public synchronized Bundle mobGetCaldaviaID() {
        Thread test = new Thread(this::loadCaldaviaId);
        test.start();
        try {
            test.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 取得異動內容回傳
     */
    private void notifyGetTxn(FinishedListener listener, Bundle bundle) {
        // Each notify method only passes the callback Bundle to returnResult; none of them reads
        // or changes it.
        returnResult(bundle, listener);
    }

    /**
     * 註冊回傳
     */
    private void notifyRegister(FinishedListener listener, Bundle bundle) {
        returnResult(bundle, listener);
    }

    /**
     * 取消異動回傳
     */
    private void notifyCancelTxn(FinishedListener listener, Bundle bundle) {
        returnResult(bundle, listener);
    }

    /**
     * 解除註冊回傳
     */
    private void notifyDeregister(FinishedListener listener, Bundle bundle) {
        returnResult(bundle, listener);
    }

    /**
     * 裝置重新驗證回傳
     */
    private void notifyVerifyDevice(FinishedListener listener, Bundle bundle) {
        returnResult(bundle, listener);
    }

    /**
     * 刪除資料回傳
     */
    private void notifyDeleteProfile(FinishedListener listener, Bundle bundle) {
        returnResult(bundle, listener);
    }

    /**
     * 註冊推播通知回傳
     */
    private void notifyRegisterPush(FinishedListener listener, Bundle bundle) {
        returnResult(bundle, listener);
    }

    /**
     * 取得加密UI回傳
     */
    private void notifyEncryptUI(FinishedListener listener, Bundle bundle) {
        returnResult(bundle, listener);
    }

    /**
     * 取得服務狀態回傳
     */
    private void notifyGetServerStatus(FinishedListener listener, Bundle bundle) {
        returnResult(bundle, listener);
    }

    /**
     * 設定驗證方式回傳
     */
    private void notifySetAuthType(FinishedListener listener, Bundle bundle) {
        returnResult(bundle, listener);
    }

    /**
     * 登入驗證回傳
     */
    private void notifyVerifyLogin(FinishedListener listener, Bundle bundle) {
        returnResult(bundle, listener);
    }

    private void notifyChangeSetting(FinishedListener listener, Bundle bundle) {
        returnResult(bundle, listener);
    }

    private void notifyVerifyTxn(FinishedListener listener, Bundle bundle) {
        returnResult(bundle, listener);
    }


    /**
     * 更換設定驗證回傳
     */
    private void notifyVerifyForChange(FinishedListener listener, Bundle bundle) {
        returnResult(bundle, listener);
    }

    /**
     * 取得異動列表回傳
     */
    private void notifyGetTxnList(FinishedListener listener, Bundle bundle) {
        returnResult(bundle, listener);
    }


    /**
     * 設定語系回傳
     */
    private void setLanguage(int language) {
        // Worker body for mobSetLanguage; it stores the Bundle that SdkCore returns in result so
        // the blocked caller can return it.
        result = SdkCore.getInstance().setLanguage(language);
    }

    @MethodAnnotation(order = 3)
    public synchronized Bundle mobSetLanguage(int language) {
        // The lambda captures language because a Thread body takes no arguments.
        Thread test = new Thread(() -> setLanguage(language));
        test.start();
        try {
            test.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Called only from the Runnable that returnResult posts, so listener.finish runs on the main
     * thread for every SdkCore callback.
     */
    private static void deliver(FinishedListener listener, Bundle bundle) {
        listener.finish(bundle);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static synchronized CaldaViaSoftMgr getInstance() {
        return mMgr;
    }

    /**
     * Private, so mMgr stays the only instance.
     */
    private CaldaViaSoftMgr() {
    }

    //通知全部用Handler送到Main Thread
    private void returnResult(@NonNull Bundle bundle, @NonNull FinishedListener listener) {
        // A new Handler is built for each result on the main looper of the context SdkCore holds
        // when the callback arrives; the mob methods checked that context only when they started.
        Handler handler = new Handler(SdkCore.getContext().getMainLooper());
        // Posting instead of calling moves listener.finish off SdkCore's callback thread onto the
        // main thread; post returns at once.
        handler.post(() -> deliver(listener, bundle));
    }

    /**
     * Worker body for mobSetConfig; it hands the context, both server URLs and alpValue to SdkCore
     * and keeps the Bundle it returns.
     */
    private void setConfig(Context context, String caldaviaServerUrl, String mgtServerUrl, double alpValue) {
        result = SdkCore.getInstance().setConfig(context, caldaviaServerUrl, mgtServerUrl, alpValue);
    }

    @MethodAnnotation(order = 2)
    public synchronized Bundle mobSetConfig(@NonNull Context context, @NonNull String caldaviaServerUrl, @NonNull String mgtServerUrl, double alpValue) {
        // The lambda captures all four parameters; @NonNull is only an annotation, so a null is
        // not rejected at this point.
        Thread test = new Thread(() -> setConfig(context, caldaviaServerUrl, mgtServerUrl, alpValue));
        test.start();
        try {
            test.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return result;
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 取消異動
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void cancelTxn(@NonNull String caldaviaID, @NonNull FinishedListener listener) {
        // The lambda is SdkCore's completion callback; it sends the Bundle through notifyCancelTxn
        // so that it reaches the listener on the main thread.
        SdkCore.getInstance().cancelTxn(caldaviaID, bundle -> notifyCancelTxn(listener, bundle));
    }

    @MethodAnnotation(order = 13)
    public void mobCancelTxn(@NonNull String caldaviaID, @NonNull FinishedListener listener) {
        // Without a context there is no main looper for returnResult to post to, so no worker
        // starts and the failure goes straight to the listener.
        if (SdkCore.getContext() != null) {
            // The caller returns right away; the listener is called later, from SdkCore's
            // callback.
            new Thread(() -> cancelTxn(caldaviaID, listener)).start();
        } else {
            // This path calls finish on the caller's own thread, not the main thread, and the
            // SdkCommand tags the response with the operation that was refused.
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.CANCEL_TXN));
        }
    }


    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 更換設定
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void changeSetting(String caldaviaId, String txnId, String txnType, int authType, byte[] changeData, FinishedListener listener) {
        // changeData has no @NonNull and goes to SdkCore as given; its result comes back through
        // notifyChangeSetting.
        SdkCore.getInstance().changeSetting(caldaviaId, txnId, txnType, authType, changeData, bundle -> notifyChangeSetting(listener, bundle));
    }

    @MethodAnnotation(order = 9)
    public void mobChangeSetting(@NonNull String caldaviaId, @NonNull String txnId, @NonNull String txnType, int authType, byte[] changeData, @NonNull FinishedListener listener) {
        if (SdkCore.getContext() != null) {
            new Thread(() -> changeSetting(caldaviaId, txnId, txnType, authType, changeData, listener)).start();
        } else {
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.CHANGE_SETTING));
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 註冊
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void register(String caldaviaID, int authType, byte[] encDigitalData, FinishedListener listener) {
        // authType and encDigitalData go to SdkCore as given; the result comes back through
        // notifyRegister.
        SdkCore.getInstance().register(caldaviaID, authType, encDigitalData, bundle -> notifyRegister(listener, bundle));
    }

    @MethodAnnotation(order = 4)
    public void mobRegister(@NonNull String caldaviaID, int authType, byte[] encDigitalData, @NonNull FinishedListener listener) {
        if (SdkCore.getContext() != null) {
            new Thread(() -> register(caldaviaID, authType, encDigitalData, listener)).start();
        } else {
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.REGISTER));
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 推播通知註冊
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void registerPush(String firebaseToken, FinishedListener listener) {
        // The push token is passed on as is; the result reaches the listener through
        // notifyRegisterPush.
        SdkCore.getInstance().registerPush(firebaseToken, bundle -> notifyRegisterPush(listener, bundle));
    }

    @MethodAnnotation(order = 20)
    public void mobRegisterPush(@NonNull String firebaseToken, @NonNull FinishedListener listener) {
        if (SdkCore.getContext() != null) {
            new Thread(() -> registerPush(firebaseToken, listener)).start();
        } else {
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.REGISTER_PUSH));
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 驗證裝置
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void verifyDevice(String deviceData, FinishedListener listener) {
        // deviceData goes to SdkCore unchanged; the result is routed through notifyVerifyDevice.
        SdkCore.getInstance().verifyDevice(deviceData, bundle -> notifyVerifyDevice(listener, bundle));
    }

    @MethodAnnotation(order = 15)
    public void mobVerifyDevice(@NonNull String deviceData, @NonNull FinishedListener listener) {
        if (SdkCore.getContext() != null) {
            new Thread(() -> verifyDevice(deviceData, listener)).start();
        } else {
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.VERIFY_DEVICE));
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 更換設定認證
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void verifyForChange(String caldaviaId, int authType, byte[] encChangeSettingData, FinishedListener listener) {
        // The encrypted change data and authType go to SdkCore as given; the result comes back
        // through notifyVerifyForChange.
        SdkCore.getInstance().verifyForChange(caldaviaId, authType, encChangeSettingData, bundle -> notifyVerifyForChange(listener, bundle));
    }

    @MethodAnnotation(order = 8)
    public void mobVerifyForChange(@NonNull String caldaviaId, int authType, byte[] encChangeSettingData, @NonNull FinishedListener listener) {
        if (SdkCore.getContext() != null) {
            new Thread(() -> verifyForChange(caldaviaId, authType, encChangeSettingData, listener)).start();
        } else {
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.VERIFY_FOR_CHANGE));
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 取得異動內容
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void getTxn(String txnID, FinishedListener listener) {
        // Only the transaction ID is passed; the result comes back through notifyGetTxn.
        SdkCore.getInstance().getTxn(txnID, bundle -> notifyGetTxn(listener, bundle));
    }

    @MethodAnnotation(order = 12)
    public void mobGetTxn(@NonNull String txnID, @NonNull FinishedListener listener) {
        if (SdkCore.getContext() != null) {
            new Thread(() -> getTxn(txnID, listener)).start();
        } else {
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.GET_TXN));
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 登入認證
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void verifyLogin(String caldaviaId, int authType, byte[] encData, FinishedListener listener) {
        // encData has no @NonNull and goes to SdkCore as given; the result comes back through
        // notifyVerifyLogin.
        SdkCore.getInstance().verifyLogin(caldaviaId, authType, encData, bundle -> notifyVerifyLogin(listener, bundle));
    }

    @MethodAnnotation(order = 7)
    public void mobVerifyLogin(@NonNull String caldaviaId, int authType, byte[] encData, @NonNull FinishedListener listener) {
        if (SdkCore.getContext() != null) {
            new Thread(() -> verifyLogin(caldaviaId, authType, encData, listener)).start();
        } else {
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.VERIFY_LOGIN));
        }
    }


    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 異動確認
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void verifyTxn(String caldaviaId, String txnID, byte[] encData, FinishedListener listener) {
        // The caldavia ID, transaction ID and encrypted data go to SdkCore together; the result
        // comes back through notifyVerifyTxn.
        SdkCore.getInstance().verifyTxn(caldaviaId, txnID, encData, bundle -> notifyVerifyTxn(listener, bundle));
    }

    @MethodAnnotation(order = 10)
    public void mobVerifyTxn(@NonNull String caldaviaId, @NonNull String txnID, byte[] encData, @NonNull FinishedListener listener) {
        if (SdkCore.getContext() != null) {
            new Thread(() -> verifyTxn(caldaviaId, txnID, encData, listener)).start();
        } else {
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.VERIFY_TXN));
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 設定驗證方式
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void setAuthType(String caldaviaId, String txnID, int authType, byte[] encDigitalData, boolean isEnable, FinishedListener listener) {
        // isEnable goes to SdkCore along with the other five arguments; the result comes back
        // through notifySetAuthType.
        SdkCore.getInstance().setAuthType(caldaviaId, txnID, authType, encDigitalData, isEnable, bundle -> notifySetAuthType(listener, bundle));
    }

    @MethodAnnotation(order = 6)
    public void mobSetAuthType(@NonNull String caldaviaId, @NonNull String txnID, int authType, byte[] encDigitalData, boolean isEnable, @NonNull FinishedListener listener) {
        if (SdkCore.getContext() != null) {
            new Thread(() -> setAuthType(caldaviaId, txnID, authType, encDigitalData, isEnable, listener)).start();
        } else {
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.SET_AUTH_TYPE));
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 取得服務狀態
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void getServerStatus(String caldaviaId, FinishedListener listener) {
        // The result comes back through notifyGetServerStatus, on the main thread like every other
        // asynchronous result.
        SdkCore.getInstance().getServerStatus(caldaviaId, bundle -> notifyGetServerStatus(listener, bundle));
    }

    @MethodAnnotation(order = 5)
    public void mobGetServerStatus(@NonNull String caldaviaId, @NonNull FinishedListener listener) {
        if (SdkCore.getContext() != null) {
            new Thread(() -> getServerStatus(caldaviaId, listener)).start();
        } else {
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.GET_SERVER_STATUS));
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 取得加密UI
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void encryptUI(String deviceData, int authType, FinishedListener listener) {
        // deviceData and authType go to SdkCore unchanged; the result comes back through
        // notifyEncryptUI.
        SdkCore.getInstance().encryptUI(deviceData, authType, bundle -> notifyEncryptUI(listener, bundle));
    }

    @MethodAnnotation(order = 21)
    public void mobEncryptUI(@NonNull String deviceData, @NonNull int authType, @NonNull FinishedListener listener) {
        if (SdkCore.getContext() != null) {
            new Thread(() -> encryptUI(deviceData, authType, listener)).start();
        } else {
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.ENCRYPT_UI));
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 刪除資料
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void deleteProfile(FinishedListener listener) {
        // This is the only asynchronous call that takes no identifier; it passes only the callback
        // to SdkCore.
        SdkCore.getInstance().deleteProfile(bundle -> notifyDeleteProfile(listener, bundle));
    }

    @MethodAnnotation(order = 16)
    public void mobDelPersofile(@NonNull FinishedListener listener) {
        if (SdkCore.getContext() != null) {
            new Thread(() -> deleteProfile(listener)).start();
        } else {
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.DEL_PERSOFILE));
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 解除註冊
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void deregister(String caldaviaID, FinishedListener listener) {
        // The result comes back through notifyDeregister.
        SdkCore.getInstance().deregister(caldaviaID, bundle -> notifyDeregister(listener, bundle));
    }

    @MethodAnnotation(order = 14)
    public void mobDeregister(@NonNull String caldaviaID, @NonNull FinishedListener listener) {
        if (SdkCore.getContext() != null) {
            new Thread(() -> deregister(caldaviaID, listener)).start();
        } else {
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.DEREGISTER));
        }
    }

    /* * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
     *
     * 取得非同步的異動列表
     *
     * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * */
    private void getTxnList(String caldaviaId, FinishedListener listener) {
        // The result comes back through notifyGetTxnList.
        SdkCore.getInstance().getTxnList(caldaviaId, bundle -> notifyGetTxnList(listener, bundle));
    }

    @MethodAnnotation(order = 11)
    public void mobGetTxnList(@NonNull String caldaviaId, @NonNull FinishedListener listener) {
        if (SdkCore.getContext() != null) {
            new Thread(() -> getTxnList(caldaviaId, listener)).start();
        } else {
            listener.finish(BundleJson.buildNullContextResponse(SdkCommand.GET_TXN_LIST));
        }
    }

}
