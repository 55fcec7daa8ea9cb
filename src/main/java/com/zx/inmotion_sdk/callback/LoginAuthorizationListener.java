/*
 * UI hooks an implementer provides so callers can toggle loading, dialogs, user-name and
 * fingerprint views, clear a cache, or launch an Intent.
 */
package com.zx.inmotion_sdk.callback;

import android.content.Intent;

public interface LoginAuthorizationListener {
    void showLoading();
    void hideLoading();
    void showDialog(String transactionID, boolean isLogin);
    void showUserName();
    void hideUserName(String userName);
    void clearCache();
    void hideFingerprint();
    void toInvest(Intent intent);
    void checkProcess(String refNo);
    void checkBiology();
}
