/*
 * Static helpers over the private SharedPreferences file sync_common_storage, reached through the
 * application context from AppContextHelper. Each method treats a null or empty key as a no-op,
 * and reads return their default in that case. Every exception is caught and logged at debug
 * level, so storage failures never reach callers. Writes use apply, which updates the in-memory
 * values at once and writes to disk in the background, so a read right after a put sees the new
 * value.
 */
package com.alipay.mobile.rome.syncsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SyncCommonStorage {

    private static final String LOGTAG = "SyncCommonStorage";
    private static final String STORAGE_NAME = "sync_common_storage";

    /**
     * defValue is also returned when the context lookup fails or the stored value is not a
     * boolean. SharedPreferences throws ClassCastException for such a type mismatch, and the catch
     * turns it into defValue.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        try {
            if (TextUtils.isEmpty(key)) {
                return defValue;
            }
            return AppContextHelper.getApplicationContext().getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
        } catch (Exception localException) {
            LogUtils.d(LOGTAG, "putString: key=" + key + ", e: " + localException);
            return defValue;
        }
    }

    /**
     * Returns null for an empty key, a missing key or any failure, so a null result cannot tell
     * absence from error.
     */
    public static String getString(String key) {
        try {
            if (TextUtils.isEmpty(key)) {
                return null;
            }
            return AppContextHelper.getApplicationContext().getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE).getString(key, null);
        } catch (Exception localException) {
            LogUtils.d(LOGTAG, "putString: key=" + key + ", e: " + localException);
            return null;
        }
    }

    public static void putBoolean(String key, boolean value) {
        try {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            Context localContext = AppContextHelper.getApplicationContext();
            SharedPreferences localSharepreferences = localContext.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
            localSharepreferences.edit().putBoolean(key, value).apply();
        } catch (Exception localException) {
            LogUtils.d(LOGTAG, "putBoolean: key=" + key + ", e: " + localException);
        }
    }

    /**
     * SharedPreferences treats putString with a null value like remove, so passing null deletes
     * the key.
     */
    public static void putString(String key, String value) {
        try {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            Context localContext = AppContextHelper.getApplicationContext();
            SharedPreferences localSharepreferences = localContext.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
            localSharepreferences.edit().putString(key, value).apply();
        } catch (Exception localException) {
            LogUtils.d(LOGTAG, "putString: key=" + key + ", e: " + localException);
        }
    }

    /**
     * Removing a key that is not stored leaves the file unchanged.
     */
    public static void removeKey(String key) {
        try {
            if (TextUtils.isEmpty(key)) {
                return;
            }
            Context localContext = AppContextHelper.getApplicationContext();
            SharedPreferences localSharepreferences = localContext.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE);
            localSharepreferences.edit().remove(key).apply();
        } catch (Exception localException) {
            LogUtils.d(LOGTAG, "putString: key=" + key + ", e: " + localException);
        }
    }


}
