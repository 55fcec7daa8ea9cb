/*
 * Carries out one setting change on the thread that calls execute. It first derives an auth hash
 * from the auth type and encrypted change data in params and writes that hash back into params. If
 * that step reports code zero, it loads the stored value and passes it as a UTF-8 string to
 * SdkCore.applySetting, which also receives the listener. Otherwise the listener gets an SDK error
 * response carrying the failing code.
 */
package com.caldavia.soft.sdk;

import android.os.Bundle;

import com.caldavia.soft.common.ErrorSource;
import com.caldavia.soft.json.BundleJson;
import com.caldavia.soft.listener.FinishedListener;
import com.caldavia.soft.storage.StoreResult;

import java.nio.charset.StandardCharsets;

/**
 * Computes the authentication hash for a setting change, stores it in the
 * parameters and, if that and loading the stored value succeed, applies the
 * change; otherwise reports the failure code.
 */
class ChangeSettingTask implements Task2 {

    final SdkCore engine;
    final String[] args;
    final Bundle params;
    final FinishedListener listener;

    private ChangeSettingTask(SdkCore engine, String[] args, Bundle params, FinishedListener listener) {
        this.engine = engine;
        this.args = args;
        this.params = params;
        this.listener = listener;
    }

    /**
     * The marker is ignored; because AccessTag is package-private, only code in this package can
     * call this constructor.
     */
    public ChangeSettingTask(SdkCore engine, String[] args, Bundle params, FinishedListener listener, AccessTag marker) {
        this(engine, args, params, listener);
    }

    /**
     * Copies a non-zero code into the result; zero leaves it unchanged.
     */
    private static StoreResult applyCode(StoreResult stored, short[] counterHolder) {
        // A zero out-code from computeAuthHash lets execute go on, so the result keeps its own
        // code.
        if (counterHolder[0] == 0) {
            return stored;
        }
        stored.code = counterHolder[0];
        return stored;
    }

    @Override
    public void execute() {
        StoreResult stored = new StoreResult();
        int type = params.getInt("authType");
        byte[] changeBlock = params.getByteArray("encChangeData");
        short[] counterHolder = new short[1];
        String hash = SdkCore.computeAuthHash(engine, type, changeBlock, args[1], counterHolder);
        // The hash is put into params before its out-code is checked, so params holds it even when
        // the change then fails.
        params.putString("authHash", hash);
        stored = applyCode(stored, counterHolder);
        // The load runs only when the hash step left the code at zero.
        if (stored.code == 0) {
            stored = SdkCore.loadStoredArgs(engine, args);
            if (stored.code == 0) {
                String counter = new String(stored.value, StandardCharsets.UTF_8);
                SdkCore.applySetting(engine, args, counter, params, listener);
                return;
            }
        }
        // Both failures, hash and load, end here with their own non-zero code, marked with
        // ErrorSource.SDK.
        Bundle bundle = BundleJson.buildResponseBundle(
                SdkCore.getCommand(), ErrorSource.SDK, stored.code);
        SdkCore.deliver(engine, bundle, listener);
    }
}
