/*
 * Decides how the H5 container reacts to certificate errors. The constructor looks up the H5
 * service once and keeps its web driver helper; onReceivedSslError parses the page's current URL
 * and, for https pages on the configured host, passes the error and the original handler to that
 * helper. Any other page gets the bundled networkerror page with the same app id substitution as
 * the load-error page, loaded with the current URL as base.
 */
package cn.com.drabevia.goose.h5.impl;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;

import cn.com.drabevia.goose.R;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5WebDriverHelper;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.appcenter.res.H5ResourceManager;
import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

/**
 * Pages whose URL is on the configured host keep the container's own SSL error handling. Every
 * other page gets the bundled network error page.
 */
public class H5ReceivedSslErrorHandlerImpl implements H5ReceivedSslErrorHandler {
    /**
     * Set only in the constructor, so the H5 service must already be registered when an instance
     * is created.
     */
    H5WebDriverHelper h5WebDriverHelper;

    public H5ReceivedSslErrorHandlerImpl() {
        super();

        H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
        h5WebDriverHelper = h5Service.getWebDriverHelper();
    }

    @Override
    public void onReceivedSslError(APWebView webView, APSslErrorHandler sslErrorHandler, SslError sslError) {
        String nowUrl = webView.getUrl();
        // The current URL must use https and its host must be the configured host.
        Uri nowUri = Uri.parse(nowUrl);
        // Both comparisons ignore case, so "HTTPS" on an upper-case host name still matches, while
        // the same host over plain http falls to the error-page branch.
        if ("https".equalsIgnoreCase(nowUri.getScheme()) && "www.bank.example".equalsIgnoreCase(nowUri.getHost())) {
            h5WebDriverHelper.onReceivedSslError(webView, sslErrorHandler, sslError);
        } else {
            String postdata = H5ResourceManager.readRawFromResource(R.raw.networkerror, LauncherApplicationAgent.getInstance().getApplicationContext().getResources());
            // Stays null only when getApplicationInfo throws NameNotFoundException; a missing
            // meta-data entry becomes the string "null" and is inserted as such.
            String alipushAppId = null;
            try {
                PackageManager pm = webView.getView().getContext().getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(webView.getView().getContext().getPackageName(),
                        PackageManager.GET_META_DATA);
                alipushAppId = String.valueOf(info.metaData.get("ALIPUSH_APPID"));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (alipushAppId != null) {
                // 动态获取AppId
                postdata = postdata.replaceAll("application_workspace", alipushAppId.replace("-", "_"));
            } else {
                postdata = postdata.replaceAll("application_workspace", "APP_ID_PLACEHOLDER" + "_" + "product");
            }
            // The current URL serves as both base URL and history URL for the error HTML.
            webView.loadDataWithBaseURL(webView.getUrl(), postdata, "text/html", "utf-8", webView.getUrl());
        }
    }
}
