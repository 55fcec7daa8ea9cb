package com.valtetix.remotebank.sdk;

import com.valtetix.remotebank.sdk.model.CorporationDepartment;
import com.valtetix.remotebank.sdk.model.UserInfo;

/**
 * Keeps the user the SDK places calls for.
 */
public final class UserManager {
    private static final UserInfo sCurrentUserInfo = new UserInfo();

    static {
        // placeVideo sets the branch on the user's department
        sCurrentUserInfo.setDepartment(new CorporationDepartment());
    }

    private UserManager() {
    }

    public static UserInfo getCurrentUserInfo() {
        return sCurrentUserInfo;
    }
}
