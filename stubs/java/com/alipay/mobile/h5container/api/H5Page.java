package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.provider.H5ErrorPageView;
import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.webview.APHitTestResult;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the H5 container's page: holds its params (appId, url), a web view that keeps the
 * url history, the bridge to the page, and one instance of every registered plugin, prepared with
 * its filter. dispatch hands a JSAPI call to the plugins whose filter holds the action. The page's
 * view is the title bar of the registered view provider above the web view; a path of an offline app
 * loads from the app's virtual host. Whoever plays the page calls loadUrl, receivedError,
 * receivedSslError and shouldInterceptRequest; the container then fires the page events to the
 * plugins and calls the web driver helper and the registered providers, as a real container does.
 */
public class H5Page {
    private final Activity activity;
    private final Bundle params;
    private final H5Bridge bridge = new H5Bridge();
    private final APWebView webView;
    private final LinearLayout contentView;
    private final H5TitleView titleView;
    private final List<H5SimplePlugin> plugins = new ArrayList<>();
    private final List<H5EventFilter> filters = new ArrayList<>();
    private H5Session session;

    public H5Page(Activity activity, Bundle params) {
        this.activity = activity;
        this.params = params;
        this.contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        H5ViewProvider viewProvider = H5Utils.getProvider(H5ViewProvider.class.getName());
        titleView = viewProvider == null ? null : viewProvider.createTitleView(activity);
        if (titleView != null) {
            titleView.setH5Page(this);
            contentView.addView(titleView.getContentView());
        }
        webView = new APWebView(activity);
        contentView.addView(webView.getView(), new LinearLayout.LayoutParams(-1, -1));
        webDriverHelper().onWebViewCreated(webView);
        String url = params.getString("url");
        String appId = params.getString("appId");
        webView.loadUrl(url != null && url.startsWith("/") && appId != null ? "https://" + appId + ".h5app.example" + url : url);
        for (String className : MPNebula.getPluginClassNames()) {
            try {
                H5SimplePlugin plugin = (H5SimplePlugin) Class.forName(className).newInstance();
                H5EventFilter filter = new H5EventFilter();
                plugin.onPrepare(filter);
                plugins.add(plugin);
                filters.add(filter);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("plugin " + className, e);
            }
        }
    }

    /** Plays one JSAPI call of the page; false when no plugin took the action. */
    public boolean dispatch(String action, JSONObject param) {
        H5Event event = new H5Event(action, param, this);
        for (int i = 0; i < plugins.size(); i++) {
            if (filters.get(i).hasAction(action) && plugins.get(i).handleEvent(event, new H5BridgeContext(bridge, activity))) {
                return true;
            }
        }
        return false;
    }

    /** Sends an event of the page: a plugin whose filter holds it takes it, else it reaches the web page. */
    public void sendEvent(String action, JSONObject param) {
        if (!dispatch(action, param)) {
            bridge.sendDataWarpToWeb(action, param, null);
        }
    }

    /**
     * Plays a navigation of the page to url; hitType is what was touched to start it (a
     * WebView.HitTestResult type, 0 for a load by script). A plugin taking h5PageShouldLoadUrl keeps
     * the page where it is (false); else the url loads.
     */
    public boolean loadUrl(String url, int hitType) {
        webView.setHitTestResult(new APHitTestResult(hitType, url));
        webDriverHelper().shouldOverrideUrlLoading(webView, url);
        if (dispatch("h5PageShouldLoadUrl", urlParam(url))) {
            return false;
        }
        webView.loadUrl(url);
        firePageLoad();
        return true;
    }

    /** Fires the load of the url the web view holds: h5PageStarted, then h5PageFinished. */
    public void firePageLoad() {
        String url = webView.getUrl();
        webDriverHelper().onPageStarted(webView, url, null);
        dispatch("h5PageStarted", urlParam(url));
        webDriverHelper().onPageFinished(webView, url);
        dispatch("h5PageFinished", urlParam(url));
    }

    /** The load of the current url failed: the error page provider, if it is enabled, shows its page. */
    public void receivedError(int errorCode, String description) {
        webDriverHelper().onReceivedError(webView, errorCode, description, webView.getUrl());
        H5ErrorPageView errorPage = H5Utils.getProvider(H5ErrorPageView.class.getName());
        if (errorPage != null && errorPage.enableShowErrorPage()) {
            errorPage.errorPageCallback(this, webView, String.valueOf(errorCode), 0, "", description);
        }
    }

    /** An SSL error on the current url: the registered provider decides, else the web driver helper. */
    public void receivedSslError(APSslErrorHandler handler, SslError error) {
        H5ReceivedSslErrorHandler provider = H5Utils.getProvider(H5ReceivedSslErrorHandler.class.getName());
        if (provider != null) {
            provider.onReceivedSslError(webView, handler, error);
        } else {
            webDriverHelper().onReceivedSslError(webView, handler, error);
        }
    }

    /** A request of the page: what the resource provider serves, or null when it goes to the network. */
    public InputStream shouldInterceptRequest(String url) {
        H5ResProvider provider = H5Utils.getProvider(H5ResProvider.class.getName());
        return provider != null && provider.contains(url) ? provider.getResource(url) : null;
    }

    public H5TitleView getH5TitleBar() {
        return titleView;
    }

    private static JSONObject urlParam(String url) {
        JSONObject param = new JSONObject();
        param.put("url", url);
        return param;
    }

    private static H5WebDriverHelper webDriverHelper() {
        return ((H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName())).getWebDriverHelper();
    }

    public Activity getActivity() {
        return activity;
    }

    public H5Context getContext() {
        return new H5Context(activity);
    }

    public Bundle getParams() {
        return params;
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public H5Bridge getBridge() {
        return bridge;
    }

    public APWebView getWebView() {
        return webView;
    }

    public View getContentView() {
        return contentView;
    }

    public H5Session getSession() {
        return session;
    }

    void setSession(H5Session session) {
        this.session = session;
    }

    public void exitPage() {
        webDriverHelper().onWebViewDestroyed(webView);
        for (H5SimplePlugin plugin : plugins) {
            plugin.onRelease();
        }
        plugins.clear();
        filters.clear();
        if (session != null) {
            session.getPages().remove(this);
            if (session.getPages().isEmpty()) {
                activity.finish();
            }
        }
    }

    /** Opens a page in a new session, the way a container activity holds its first page. */
    public static H5Page open(Activity activity, Bundle params, H5Session session) {
        H5Page page = new H5Page(activity, params);
        page.setSession(session);
        session.getPages().push(page);
        return page;
    }
}
