package com.dorrotro.android.client.utils;

import com.google.gson.JsonObject;

/**
 * Writes an exception's class and message into an error's additional data.
 */
public class ExceptionEncoder {

    public static void addExceptionExtension(JsonObject data, Exception exception) {
        if (data == null) {
            return;
        }
        JsonObject encoded = new JsonObject();
        encoded.addProperty("class", exception.getClass().getName());
        encoded.addProperty("message", exception.getMessage());
        data.add("exception", encoded);
    }
}
