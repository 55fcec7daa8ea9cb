// Stand-in for the sign-in SDK's entry (com.dorrotro.android.client.appsdk_plus): the active user, and
// a FIDO request's data from the flow's parameters ("quickAuthData": {"aaid":..,"userName":..}).
package com.dorrotro.android.client.appsdk_plus;

import com.dorrotro.android.client.appsdk.AppSDK2;
import com.google.gson.Gson;

import java.util.HashMap;

public class AppSDKPlus {
    private static String activeUser = "";

    public static String getActiveUser() {
        return activeUser;
    }

    /** Set by the adaptive core when a user is authenticated. */
    public static void setActiveUser(String userName) {
        activeUser = userName == null ? "" : userName;
    }

    public static void initRpDataWithExtras(AppSDK2.RPData rpData, HashMap<String, String> extras) {
        String quickAuthData = extras.get("quickAuthData");
        if (quickAuthData != null) {
            rpData.quickData = new Gson().fromJson(quickAuthData, AppSDK2.QuickData.class);
        }
    }
}
