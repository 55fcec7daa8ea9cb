/*
 * Supplies the Nebula H5 container with its view parts, and only the title view is built here, as
 * a GooseH5TitleViewImpl. The pull header, web content view and nav menu methods all return null.
 * Creating the title view or the web content view also restyles the host Activity's window through
 * handleNav.
 */
package cn.com.drabevia.goose.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.com.drabevia.goose.views.topbar.impl.GooseH5TitleViewImpl;

import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;

public class GooseH5ViewProviderImpl implements H5ViewProvider {

    @Override
    public H5PullHeaderView createPullHeaderView(Context context, ViewGroup parent) {
        return null;
    }

    @Override
    public H5WebContentView createWebContentView(Context context) {
        // The window is restyled here even though no content view is returned, so the layout flags
        // are applied whichever of the two create methods runs first.
        handleNav(context);
        return null;
    }

    @Override
    public H5TitleView createTitleView(Context context) {
        GooseH5TitleViewImpl titleView = new GooseH5TitleViewImpl(context);
        handleNav(context);
        return titleView;
    }

    @Override
    public H5NavMenuView createNavMenu() {
        return null;
    }

    /**
     * 让页面延伸到状态栏下，并使用浅色状态栏样式
     */
    private void handleNav(Context context) {
        // Only an Activity owns a Window, so for any other Context the window is left as it is.
        if (context instanceof Activity) {
            // Any exception from the window calls is swallowed, so a failure to restyle never
            // stops view creation.
            try {
                Activity activity = (Activity) context;
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes the window paint the status bar area
                // itself, which the light status bar flag above relies on.
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } catch (Exception e) {

            }
        }
    }
}
