/*
 * Reads and writes typed values in the private preferences file ZA_SDK_AUTH_CHECK. Each call
 * fetches the file again through getSharedPreferences. Both save methods write with commit, which
 * is synchronous.
 */
package com.minofen.sdkauthcheck.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtil {
    public static final String KEY_TOKEN = "KEY_TOKEN";
    private static final String FILE_NAME = "ZA_SDK_AUTH_CHECK";

    public static Boolean getBooleanData(Context context, String key, Boolean defValue) {
        // The boxed default is unboxed for SharedPreferences, so a null defValue throws a
        // NullPointerException. The Float and Long getters behave the same.
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static Float getFloatData(Context context, String key, Float defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getFloat(key, defValue);
    }

    /**
     * A missing key reads as 0.
     */
    public static Integer getIntegerData(Context context, String key) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, 0);
    }

    public static Long getLongData(Context context, String key, Long defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static String getStringData(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * The branch is chosen by the value's simple class name, so an Integer goes to putInt. A type
     * outside the five, such as Double, writes nothing. A null value throws at getClass.
     */
    public static void saveData(Context context, String key, Object defValue) {
        String type = defValue.getClass().getSimpleName();
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) defValue);
        } else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) defValue);
        } else if ("String".equals(type)) {
            editor.putString(key, (String) defValue);
        } else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) defValue);
        } else if ("Long".equals(type)) {
            editor.putLong(key, (Long) defValue);
        }
        editor.commit();
    }

    /**
     * Unlike saveData, this accepts null, which SharedPreferences treats as removing the key.
     */
    public static void saveStringData(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, defValue);
        editor.commit();
    }
}
