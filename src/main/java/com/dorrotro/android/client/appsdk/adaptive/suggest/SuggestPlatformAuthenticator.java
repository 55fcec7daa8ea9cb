/*
 * Stores, per active user, whether that user chose never to be asked again about registration, in
 * the app's private SharedPreferences named after the package. It also marks FIDO2 registration
 * extras so only a platform authenticator is requested.
 */
package com.dorrotro.android.client.appsdk.adaptive.suggest;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.dorrotro.android.client.appsdk.ProtocolType;
import com.dorrotro.android.client.appsdk_plus.AppSDKPlus;

import java.util.HashMap;

public class SuggestPlatformAuthenticator {

    private final SharedPreferences prefs;

    /**
     * Removing the key makes isNeverAskChosen fall back to its default of false.
     */
    public void resetSettings() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(String.format("%sNeverAsk", AppSDKPlus.getActiveUser()));
        editor.apply();
    }

    public void resetSettings(boolean neverAsk){
        prefs.edit()
                .putBoolean(String.format("%sNeverAsk", AppSDKPlus.getActiveUser()), neverAsk)
                .apply();
    }


    public SuggestPlatformAuthenticator(Context context) {
        prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Other protocol types leave the extras unchanged. For FIDO2, an existing "options" value must
     * hold a JSON object; its keys are kept, policyType is set or overwritten, and the object is
     * written back as a string, so {"a":1} becomes {"a":1,"policyType":"reg_platform_only"}.
     */
    public void addPlatformOnlyIntoExtrasIfFido2(ProtocolType type, HashMap<String, String> mExtras) {
        if (!ProtocolType.FIDO2.equals(type)){
            return;
        }
        JsonObject opts = null;
        if (mExtras.containsKey("options")) {
            opts = JsonParser.parseString(mExtras.get("options")).getAsJsonObject();
        } else {
            opts = new JsonObject();
        }
        opts.add("policyType", new JsonPrimitive("reg_platform_only"));
        mExtras.put("options", opts.toString());

    }

    public boolean isNeverAskChosen() {
        return prefs.getBoolean(String.format("%sNeverAsk" , AppSDKPlus.getActiveUser()), false);
    }

    public void setNeverAskAgain() {
        prefs.edit()
                .putBoolean(String.format("%sNeverAsk", AppSDKPlus.getActiveUser()), true)
                .apply();
    }

}
