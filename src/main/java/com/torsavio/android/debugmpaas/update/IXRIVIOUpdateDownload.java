/*
 * Asks the container's app provider to download one app at the version that same provider reports
 * for it, and passes the provider's progress and finish callbacks straight on to the caller's
 * listener.
 */
package com.torsavio.android.debugmpaas.update;

import com.alipay.mobile.nebula.provider.H5AppProvider;
import com.alipay.mobile.nebula.util.H5Utils;

/**
 * Downloads the newest package of one offline app through the container's app center, reporting
 * progress and the result.
 */
public class IXRIVIOUpdateDownload {

    public interface IXRIVIOUpdateDownloadListener {
        void onProgress(Integer progress);

        void onResult(boolean isSuccess);
    }

    public static void downLoad(String appid, IXRIVIOUpdateDownloadListener listener) {
        H5AppProvider h5AppProvider = H5Utils.getProvider(H5AppProvider.class.getName());
        h5AppProvider.downloadApp(appid, h5AppProvider.getVersion(appid), new H5AppProvider.DownloadListener() {
            @Override
            public void onProgress(int progress) {
                // The int progress is boxed to Integer and passed on as given, with no range
                // check.
                listener.onProgress(progress);
            }

            @Override
            public void onFinish(boolean success) {
                listener.onResult(success);
            }
        });
    }
}
