/*
 * Replaces the container's default load-error page with the bundled networkerror raw resource. It
 * reads that HTML, substitutes the application_workspace marker with an app id taken from the
 * ALIPUSH_APPID manifest meta-data, and loads the result into the failing web view.
 */
package cn.com.drabevia.goose.h5.impl;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.com.drabevia.goose.R;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.appcenter.res.H5ResourceManager;
import com.alipay.mobile.nebula.provider.H5ErrorPageView;
import com.alipay.mobile.nebula.webview.APWebView;

public class H5ErrorPageViewImpl implements H5ErrorPageView {

    @Override
    public boolean enableShowErrorPage() {
        // true 表示启用
        return true;
    }

    @Override
    public void errorPageCallback(H5Page h5Page, APWebView webView, String errorCode, int scene, String type, String errorDescription) {
        // 此处加载渲染一个自定义的错误页面
        String postdata = H5ResourceManager.readRawFromResource(R.raw.networkerror, LauncherApplicationAgent.getInstance().getApplicationContext().getResources());
        // Stays null only when getApplicationInfo throws NameNotFoundException; String.valueOf
        // turns a missing meta-data entry into the text "null", not null.
        String alipushAppId = null;
        try {
            PackageManager pm = webView.getView().getContext().getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(webView.getView().getContext().getPackageName(),
                    PackageManager.GET_META_DATA);
            alipushAppId = String.valueOf(info.metaData.get("ALIPUSH_APPID"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // replaceAll treats the marker as a regular expression, and hyphens in the id become
        // underscores, e.g. id "a-b" is inserted as "a_b".
        if (alipushAppId != null) {
            // 动态获取AppId
            postdata = postdata.replaceAll("application_workspace", alipushAppId.replace("-", "_"));
        } else {
            postdata = postdata.replaceAll("application_workspace", "APP_ID_PLACEHOLDER" + "_" + "product");
        }

        // The error code is passed as both the base URL and the history URL of the loaded HTML.
        webView.loadDataWithBaseURL(errorCode, postdata, "text/html", "utf-8", errorCode);
    }
}
