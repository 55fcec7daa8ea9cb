/*
 * Reacts to each received broadcast by checking, through the application context, whether a
 * network is available. It then walks every open H5 session and hides or shows the network-error
 * indicator on the title bar of each session's top page. The two branches do the same traversal
 * and differ only in calling hideNetError or showNetError. If the H5 service is not found or no
 * sessions exist, nothing changes. UserNoactionTimeScheduleEventHandler's constructor registers it
 * for connectivity changes.
 */
package cn.com.drabevia.noaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.drabedor.commonlib.netutil.NetWorkUtils;
import cn.com.drabevia.goose.views.topbar.impl.GooseH5TitleViewImpl;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;

import java.util.Stack;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetWorkUtils.isNetWorkAvailable(LauncherApplicationAgent.getInstance().getApplicationContext())) {
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            if (h5Service != null) {
                Stack<H5Session> sessions = h5Service.getSessions();
                if (sessions != null && sessions.size() > 0) {
                    for (int i = 0; i < sessions.size(); i++) {
                        // Each top page's title bar is cast to GooseH5TitleViewImpl, so this
                        // relies on every session using that title bar class.
                        GooseH5TitleViewImpl gooseH5TitleView = (GooseH5TitleViewImpl) sessions.get(i).getTopPage().getH5TitleBar();
                        gooseH5TitleView.hideNetError();
                    }
                }
            }
        } else {
            H5Service h5Service = (H5Service) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(H5Service.class.getName());
            if (h5Service != null) {
                Stack<H5Session> sessions = h5Service.getSessions();
                if (sessions != null && sessions.size() > 0) {
                    for (int i = 0; i < sessions.size(); i++) {
                        GooseH5TitleViewImpl gooseH5TitleView = (GooseH5TitleViewImpl) sessions.get(i).getTopPage().getH5TitleBar();
                        gooseH5TitleView.showNetError();
                    }
                }
            }
        }
    }
}
