package com.tencent.could.huiyansdk.api;

import android.content.Context;

import com.tencent.could.huiyansdk.entity.CompareResult;
import com.tencent.could.huiyansdk.entity.HuiYanSdkConfig;

/**
 * Stand-in for the face SDK (a camera liveness screen and a cloud engine). Its licence stays in
 * force: the stand-in accepts no licence file, so every check ends in onFail with LICENCE_REFUSED
 * and no camera is opened. No check runs past that refusal, so there is none for
 * startNextStepByLight to continue or for stopAuthAction to end.
 */
public class HuiYanSdk {
    public static final int LICENCE_REFUSED = -10;
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void startHuiYanCheck(HuiYanSdkConfig config, HuiYanSdkCallBack callBack) {
        callBack.onFail(LICENCE_REFUSED, "licence refused: " + config.getAuthLicense());
    }

    public static void startNextStepByLight(String selectData) {
    }

    public static void stopAuthAction(CompareResult result) {
    }

    public static void release() {
        context = null;
    }
}
