/*
 * Supplies preset app information to the H5 container. Only the common-resource app list is
 * provided; every other method returns null.
 */
package com.torsavio.android.debugmpaas.util;

import com.alipay.mobile.nebula.appcenter.H5PresetPkg;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

public class H5AppCenterPresetProviderImpl implements H5AppCenterPresetProvider {

    @Override
    public String getTinyCommonApp() {
        return null;
    }

    @Override
    public Set<String> getCommonResourceAppList() {
        // A new set of five fixed app IDs is built on each call, so callers may modify the
        // returned set without affecting later calls.
        Set<String> commonApps = new HashSet<>();
        commonApps.add("00000001");
        commonApps.add("00000002");
        commonApps.add("00000003");
        commonApps.add("00000004");
        commonApps.add("00000005");

        return commonApps;
    }

    @Override
    public InputStream  getPresetAppInfo() {
        return null;
    }

    @Override
    public InputStream getPresetAppInfoObject() {
        return null;
    }

    @Override
    public Set<String>  getEnableDegradeApp() {
        return null;
    }

    @Override
    public H5PresetPkg getH5PresetPkg() {
        return null;
    }
}
