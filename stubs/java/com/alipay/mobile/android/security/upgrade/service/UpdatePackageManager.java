package com.alipay.mobile.android.security.upgrade.service;

import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.io.File;

/** Stand-in for the upgrade service's package store: where a downloaded version's package lies. */
public class UpdatePackageManager {
    public static UpdatePackageManager getInstance() {
        return new UpdatePackageManager();
    }

    public String getUpgradeApkFilePath(String version) {
        File dir = LauncherApplicationAgent.getInstance().getApplicationContext().getExternalCacheDir();
        return new File(dir, "upgrade_" + version + ".apk").getAbsolutePath();
    }
}
