package com.valtetix.remotebank.sdk.util.oem;

/**
 * Request codes passed when starting an Activity for a result; each value must stay distinct so
 * the returning result can be matched.
 */
public final class IntentResult {

    // Start Activity 用的 requestCode
    public static final int RESULT_REQUEST_CODE_OVERLAY = 100;    // 悬浮窗权限申请 RequestCode
}
