/*
 * Serves H5 requests under a fixed local https origin from the app's assets instead of the
 * network. register installs an instance as the container's resource provider, and the container
 * asks contains before calling getResource.
 */
package cn.com.drabevia.goose.h5.impl;

import android.content.res.AssetManager;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.InputStream;

public class GapResProvider implements H5ResProvider {

    public static void register() {
        H5Utils.setProvider(H5ResProvider.class.getName(), new GapResProvider());
    }

    @Override
    public boolean contains(String url) {
        return url.startsWith("https://android.local.com.cn:8717");
    }

    @Override
    public InputStream getResource(String url) {
        if (url.startsWith("https://android.local.com.cn:8717")) {
            // assets
            try {
                AssetManager assetManager = LauncherApplicationAgent.getInstance().getApplicationContext().getResources().getAssets();
                // The text after the origin becomes the asset path, e.g. "<origin>/www/index.html"
                // opens asset "www/index.html"; any failure to open returns null.
                return assetManager.open(url.replace("https://android.local.com.cn:8717/", ""));
            } catch (Exception e) {
            }
        }
        return null;
    }

}
