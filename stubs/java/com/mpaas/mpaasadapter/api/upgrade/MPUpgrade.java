/*
 * Both checks ask Gateway.checkUpgrade() with this app's versionName, and status 204 or 206 counts
 * as a new version. checkNewVersion() reports through the callback, so setUpgradeCallback() must
 * come first.
 */
package com.mpaas.mpaasadapter.api.upgrade;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.alipay.mobile.android.security.upgrade.util.UpgradeConstants;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.mpaas.mgs.gateway.Gateway;

/** Stand-in for the platform's upgrade check: asks the gateway about this app's version. */
public class MPUpgrade {
    private MPaaSCheckVersionService.MPaaSCheckCallBack callback;
    private long intervalTime;

    public void setUpgradeCallback(MPaaSCheckVersionService.MPaaSCheckCallBack callback) {
        this.callback = callback;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int fastCheckHasNewVersion() {
        try {
            int status = check().resultStatus;
            return status == 204 || status == 206 ? UpgradeConstants.HAS_NEW_VERSION : UpgradeConstants.HAS_NO_NEW_VERSION;
        } catch (Exception e) {
            return UpgradeConstants.HAS_NO_NEW_VERSION;
        }
    }

    public void checkNewVersion(Activity activity) {
        callback.startCheck();
        try {
            ClientUpgradeRes res = check();
            if (res.resultStatus == 204 || res.resultStatus == 206) {
                callback.showUpgradeDialog(activity, res, false);
            } else {
                callback.dealHasNoNewVersion(activity, res);
            }
        } catch (Exception e) {
            callback.onException(e);
        }
    }

    private static ClientUpgradeRes check() throws PackageManager.NameNotFoundException {
        android.content.Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        return Gateway.checkUpgrade(version);
    }
}
