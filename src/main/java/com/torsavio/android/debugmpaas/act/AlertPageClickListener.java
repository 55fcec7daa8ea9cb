/*
 * Handles a tap on the alert page: it stores showAlertPage as "false" through DefaultStorer and
 * then resumes the splash flow by calling the activity's hasPermission check.
 */
package com.torsavio.android.debugmpaas.act;

import cn.com.drabevia.goose.store.impl.DefaultStorer;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.torsavio.android.debugmpaas.pipl.PiplAlertView;

class AlertPageClickListener implements PiplAlertView.PiplAlertViewClick{

    final  SplashActivity splashActivity;

    public AlertPageClickListener(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }

    @Override
    public void onClick() {
        DefaultStorer.getInstance(LauncherApplicationAgent.getInstance().getBaseContext()).set("showAlertPage","false");
        splashActivity.hasPermission();
    }
}
