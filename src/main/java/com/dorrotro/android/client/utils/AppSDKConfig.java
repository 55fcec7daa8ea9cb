/*
 * Settings as JSON values keyed by the Key enum; get returns the key's built-in default, and
 * getInstance ignores its context and returns one shared instance.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * The SDK's settings, each with its default.
 */
public class AppSDKConfig {

    public enum Key {
        inactivityTimeout(new JsonPrimitive(60)),
        fido2ExcludeCredentials(new JsonPrimitive(true));

        final JsonElement defaultValue;

        Key(JsonElement defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    private static final AppSDKConfig instance = new AppSDKConfig();

    public static AppSDKConfig getInstance(Context context) {
        return instance;
    }

    /**
     * Callers read the value with the accessor for its type, such as getAsInt() giving 60 for
     * inactivityTimeout.
     */
    public JsonElement get(Key key) {
        return key.defaultValue;
    }
}
