package com.tencent.could.huiyansdk.api;

/**
 * Stand-in for the face SDK's callback: the select payload for the live-type server, the compare
 * payload for the face-live server, or a failure.
 */
public interface HuiYanSdkCallBack {
    void onCompareSuccess(String compareData, String extra);

    void onFail(int errorCode, String errorMsg);

    void onSelectSuccess(String selectData);
}
