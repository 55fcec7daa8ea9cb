package com.alipay.mobile.h5container.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.webview.APWebView;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the H5 container's page: holds its params (appId, url), a web view that keeps the
 * url history, the bridge to the page, and one instance of every registered plugin, prepared with
 * its filter. dispatch hands a JSAPI call to the plugins whose filter holds the action. The page's
 * view is a plain title bar above the web view.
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
        final TextView titleBar = new TextView(activity);
        titleView = () -> titleBar;
        contentView.addView(titleView.getContentView());
        webView = new APWebView(activity);
        contentView.addView(webView.getView(), new LinearLayout.LayoutParams(-1, -1));
        webView.loadUrl(params.getString("url"));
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

    public H5TitleView getH5TitleBar() {
        return titleView;
    }

    public H5Session getSession() {
        return session;
    }

    void setSession(H5Session session) {
        this.session = session;
    }

    public void exitPage() {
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
