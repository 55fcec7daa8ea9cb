/*
 * Turns the version-check callbacks from the mPaaS upgrade service into UI actions on a
 * SplashActivity that it holds only weakly. Each callback logs and reads the activity, and does
 * nothing if the activity has already been collected. Otherwise it hands its work to
 * runOnUiThread. startCheck shows the checking dialog, and every other callback dismisses it.
 * Invalid data, no new version, a limit and an exception all continue to the main screen, while an
 * available upgrade or a downloaded package opens a dialog instead.
 */
package com.torsavio.android.debugmpaas.upgrade;

import android.app.Activity;

import com.alipay.mobile.android.security.upgrade.service.UpdatePackageManager;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.upgrade.service.mpaas.MPaaSCheckVersionService;
import com.alipay.mobileappcommon.biz.rpc.client.upgrade.model.ClientUpgradeRes;
import com.torsavio.android.debugmpaas.act.SplashActivity;

import java.lang.ref.WeakReference;

public class UpgradeCallBack implements MPaaSCheckVersionService.MPaaSCheckCallBack {

    private static final String TAG = "UpgradeCallBack";
    /**
     * The weak reference lets a finished splash screen be collected; a null get() turns any later
     * callback into just a log line.
     */
    private WeakReference<SplashActivity> mContext;

    public UpgradeCallBack(SplashActivity context) {
        mContext = new WeakReference<>(context);
    }

    @Override
    public void alreadyDownloaded(final Activity activity, final ClientUpgradeRes clientUpgradeRes, final boolean fullPkg) {
        LoggerFactory.getTraceLogger().debug(TAG, "alreadyDownloaded");
        final SplashActivity context = mContext.get();
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.cancelCheckUpgradeProgressDialog();
                    UpdatePackageManager updatePackageService = UpdatePackageManager.getInstance();
                    String targetFilePath = updatePackageService.getUpgradeApkFilePath(clientUpgradeRes.upgradeVersion);
                    context.showInstallDialog(targetFilePath, fullPkg);
                }
            });
        }
    }


    @Override
    public void dealDataInValid(final Activity activity, final ClientUpgradeRes clientUpgradeRes) {
        LoggerFactory.getTraceLogger().debug(TAG, "dealDataInValid");
        final SplashActivity context = mContext.get();
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.cancelCheckUpgradeProgressDialog();
                    context.startMain();
                }
            });
        }
    }

    @Override
    public void dealHasNoNewVersion(final Activity activity, final ClientUpgradeRes clientUpgradeRes) {
        LoggerFactory.getTraceLogger().debug(TAG, "dealHasNoNewVersion");
        final SplashActivity context = mContext.get();
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.cancelCheckUpgradeProgressDialog();
                    context.startMain();
                }
            });
        }
    }

    @Override
    public void isUpdating() {
        LoggerFactory.getTraceLogger().debug(TAG, "isUpdating");
        final SplashActivity context = mContext.get();
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.cancelCheckUpgradeProgressDialog();
                }
            });
        }
    }

    @Override
    public void onException(Throwable throwable) {
        LoggerFactory.getTraceLogger().error(TAG, "onException: " + throwable.getMessage());
        final SplashActivity context = mContext.get();
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.cancelCheckUpgradeProgressDialog();
                    context.startMain();
                }
            });
        }
    }

    @Override
    public void onLimit(final Activity activity, final ClientUpgradeRes clientUpgradeRes, String limitMessage) {
        LoggerFactory.getTraceLogger().debug(TAG, "onLimit: " + limitMessage);
        final SplashActivity context = mContext.get();
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.cancelCheckUpgradeProgressDialog();
                    context.startMain();
                }
            });
        }
    }

    @Override
    public void showUpgradeDialog(final Activity activity, final ClientUpgradeRes clientUpgradeRes, boolean resumeDownload) {
        LoggerFactory.getTraceLogger().debug(TAG, "showUpgradeDialog");
        final SplashActivity context = mContext.get();
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.cancelCheckUpgradeProgressDialog();
                    context.showDownloadDialog(clientUpgradeRes);
                }
            });
        }
    }

    @Override
    public void startCheck() {
        LoggerFactory.getTraceLogger().debug(TAG, "startCheck");
        final SplashActivity context = mContext.get();
        if (context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    context.showCheckUpgradeProgressDialog();
                }
            });
        }
    }

}
