/*
 * Turns off preset offline packages for the H5 app center. The package, app info streams, degrade
 * list and tiny common app are all reported as null. Only the common resource app list has
 * content: a single fixed app id.
 */
package cn.com.drabevia.goose.h5;

import com.alipay.mobile.nebula.appcenter.H5PresetPkg;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

/**
 *  不提供预置包的功能.
 */
public class H5AppCenterPresetProviderImpl  implements H5AppCenterPresetProvider  {




    @Override
    public H5PresetPkg getH5PresetPkg() {
        return null;
    }

    @Override
    public Set<String> getCommonResourceAppList() {

        // A new set is built on each call, so callers get their own copy.
        Set<String> appIds = new HashSet<String>();
        appIds.add("00000001");

        return appIds;
    }


    @Override
    public Set<String> getEnableDegradeApp() {
        return null;
    }

    @Override
    public String getTinyCommonApp() {
        return null;
    }

    @Override
    public InputStream getPresetAppInfoObject() {
        return null;
    }



    @Override
    public InputStream getPresetAppInfo() {
        return null;
    }
}
