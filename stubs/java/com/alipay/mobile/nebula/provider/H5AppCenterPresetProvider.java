package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.appcenter.H5PresetPkg;

import java.io.InputStream;
import java.util.Set;

/** Stand-in for the container's app center preset provider: preset packages and common resource apps. */
public interface H5AppCenterPresetProvider {
    H5PresetPkg getH5PresetPkg();

    Set<String> getCommonResourceAppList();

    Set<String> getEnableDegradeApp();

    String getTinyCommonApp();

    InputStream getPresetAppInfoObject();

    InputStream getPresetAppInfo();
}
