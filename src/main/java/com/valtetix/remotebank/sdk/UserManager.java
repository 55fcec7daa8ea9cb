package com.valtetix.remotebank.sdk;

import com.valtetix.remotebank.sdk.model.UserInfo;

/**
 * Keeps the user the SDK places calls for.
 */
public final class UserManager {
    private static final UserInfo sCurrentUserInfo = new UserInfo();

    private UserManager() {
    }

    public static UserInfo getCurrentUserInfo() {
        return sCurrentUserInfo;
    }
}
