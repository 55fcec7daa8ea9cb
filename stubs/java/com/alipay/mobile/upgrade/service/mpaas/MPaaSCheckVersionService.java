package com.alipay.mobile.upgrade.service.mpaas;

import android.app.Activity;

import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;

/** Stand-in for the upgrade service's check callbacks. */
public class MPaaSCheckVersionService {
    public interface MPaaSCheckCallBack {
        void alreadyDownloaded(Activity activity, ClientUpgradeRes res, boolean fullPkg);

        void dealDataInValid(Activity activity, ClientUpgradeRes res);

        void dealHasNoNewVersion(Activity activity, ClientUpgradeRes res);

        void isUpdating();

        void onException(Throwable throwable);

        void onLimit(Activity activity, ClientUpgradeRes res, String limitMessage);

        void showUpgradeDialog(Activity activity, ClientUpgradeRes res, boolean resumeDownload);

        void startCheck();
    }
}
