// Stand-in for the sign-in SDK's per-user cache (com.dorrotro.android.client.appsdk_plus): quick
// authentication data kept in the app's preferences by user and key.
package com.dorrotro.android.client.appsdk_plus;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDataCache {
    private final SharedPreferences prefs;

    private UserDataCache(Context context) {
        prefs = context.getSharedPreferences("UserDataCache", Context.MODE_PRIVATE);
    }

    public static UserDataCache getInstance(Context context) {
        return new UserDataCache(context.getApplicationContext());
    }

    public String getQuickAuthData(String userName, String keyName) {
        return prefs.getString(userName + "/" + (keyName == null ? "data" : keyName), null);
    }
}
